/*
 * Holds a person's name, contact details, location and an integer type.
 */
package app.model;

public final class Profile {
    public String name;
    public String email;
    public String phone;
    public String city;
    public String country;
    public int type;
}
