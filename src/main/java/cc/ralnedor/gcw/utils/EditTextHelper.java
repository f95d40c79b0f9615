/*
 * Edits an EditText at its cursor. insertText replaces any selection with the given text.
 * deleteBackward removes the selection or, when there is none, the text before the cursor, using
 * getEmojiLength to remove a bracketed token like "[爱]" in one step.
 */
package cc.ralnedor.gcw.utils;

import android.text.Selection;
import android.widget.EditText;

public class EditTextHelper {

	public static void insertText(CharSequence str, EditText editText) {
		int start = Selection.getSelectionStart(editText.getText());
		int end = Selection.getSelectionEnd(editText.getText());
		if (start != end) {
			editText.getText().replace(start, end, "");
		}

		// The end is read again because deleting a selection moves the cursor to the former start.
		end = Selection.getSelectionEnd(editText.getText());
		editText.getText().insert(end, str);
	}

	public static void deleteBackward(EditText editText) {
		if (editText.getText().length() == 0) return;

		int end = Selection.getSelectionEnd(editText.getText());
		int start = Selection.getSelectionStart(editText.getText());
		// 0 means the cursor is at the start, and -1 means no selection exists.
		if (end <= 0) return;

		if (end != start) {
			editText.getText().delete(start, end);
			return;
		}

		int len = getEmojiLength(end, editText);

		editText.getText().delete(end - len, end);
	}

	public static int getEmojiLength(int end, EditText editText) {
		// 光标前若是形如[爱]的表情文字（3到6个字符），返回其长度，否则返回1
		String beforeString = editText.getText().toString().substring(0, end);
		String sufString = null;

		int result = 1;

		// Tries the last 3, 4, 5, then 6 characters, and the first window that starts with "[" and
		// ends with "]" wins. So "ab[爱]" returns 3, and "[x][爱]" also gives 3, not 6.
		if (beforeString.length() >= "[爱]".length()) {
			sufString = beforeString.substring(beforeString.length() - "[爱]".length(), beforeString.length());
			if (sufString.startsWith("[") && sufString.endsWith("]")) {
				return sufString.length();
			}
		}
		if (beforeString.length() >= 4) {
			sufString = beforeString.substring(beforeString.length() - 4, beforeString.length());
			if (sufString.startsWith("[") && sufString.endsWith("]")) {
				return sufString.length();
			}
		}
		if (beforeString.length() >= 5) {
			sufString = beforeString.substring(beforeString.length() - 5, beforeString.length());
			if (sufString.startsWith("[") && sufString.endsWith("]")) {
				return sufString.length();
			}
		}
		if (beforeString.length() >= 6) {
			sufString = beforeString.substring(beforeString.length() - 6, beforeString.length());
			if (sufString.startsWith("[") && sufString.endsWith("]")) {
				return sufString.length();
			}
		}

		return result;
	}
}
