/*
 * Holds a receipt or address record with a fixed order id and update time, plus mutable address,
 * name and contact fields. buildLabel turns these into one display line, and equals and hashCode
 * cover all twelve fields.
 */
package app.model;

import java.util.Objects;


public final class Receipt {
    public final long orderId;
    public final long updatedAt;
    public String line1;
    public String line2;
    public String city;
    public String state;
    public String zip;
    public String countryCode;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;

    /**
     * Only the id, the update time and the email are set here; the other fields start null until
     * assigned.
     */
    public Receipt(long orderId, long updatedAt, String email) { this.orderId = orderId; this.updatedAt = updatedAt; this.email = email; }

    /**
     * Uses line1 as the name when it is non-null, otherwise joins firstName and lastName with a
     * space, and a null part prints as "null". A non-empty line2 is appended after a comma: line1
     * null, names "A" and "B", line2 "Apt 4" gives "A B, Apt 4".
     */
    public String buildLabel() { String _n = line1 != null ? line1 : (firstName+" "+lastName); return line2 != null && !line2.isEmpty() ? new StringBuilder(_n).append(", ").append(line2).toString() : _n; }
    /**
     * Uses a getClass check, which matches instanceof here because the class is final, then
     * compares all twelve fields.
     */
    @Override public boolean equals(Object o) { if (this == o) return true; if (o == null || getClass() != o.getClass()) return false; Receipt _s = (Receipt)o; return orderId==_s.orderId && updatedAt==_s.updatedAt && Objects.equals(line1,_s.line1) && Objects.equals(line2,_s.line2) && Objects.equals(city,_s.city) && Objects.equals(firstName,_s.firstName) && Objects.equals(lastName,_s.lastName) && Objects.equals(zip,_s.zip) && Objects.equals(state,_s.state) && Objects.equals(countryCode,_s.countryCode) && Objects.equals(phone,_s.phone) && Objects.equals(email,_s.email); }
    @Override public int hashCode() { return Objects.hash(orderId,updatedAt,line1,line2,city,firstName,lastName,zip,state,countryCode,phone,email); }
}
