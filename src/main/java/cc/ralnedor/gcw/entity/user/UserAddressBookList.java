/*
 * Groups contact entries under one name and holds the list by reference: the setter stores the
 * given ArrayList and the getter returns that same object, which is null until set.
 */
package cc.ralnedor.gcw.entity.user;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAddressBookList implements Serializable {

	private String name;
	private ArrayList<UserAddressBook> addressBooks;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<UserAddressBook> getAddressBooks() {
		return addressBooks;
	}

	public void setAddressBooks(ArrayList<UserAddressBook> addressBooks) {
		this.addressBooks = addressBooks;
	}
}
