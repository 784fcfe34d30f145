/*
 * fetchContacts returns a new, empty StringBuffer on every call, holding no contact data.
 */
package zaldedor.net;

public class ContactList {
	public static StringBuffer fetchContacts() {
		
		StringBuffer outputNO = new StringBuffer();

		return outputNO;
	}

}
