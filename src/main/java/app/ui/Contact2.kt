/*
 * Holds a contact's username and prints it as Contact(username=...).
 */
package app.ui

data class Contact2(val username: String) {
    override fun toString(): String = "Contact(username=$username)"
}
