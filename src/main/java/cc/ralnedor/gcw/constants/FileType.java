package cc.ralnedor.gcw.constants;

/**
 * 文件类型与文件头（十六进制）对照，FileUtils.detectFileType 按声明顺序比较
 */
public enum FileType {

    JPG("FFD8FF", "JPG"),
    PNG("89504E47", "PNG"),
    GIF("47494638", "GIF"),
    TIF("49492A00", "TIF"),
    BMP("424D", "BMP");

    private String value;
    private String extension;

    private FileType(String value, String extension) {
        this.value = value;
        this.extension = extension;
    }

    public String getValue() {
        return value;
    }

    public String getExtension() {
        return extension;
    }
}
