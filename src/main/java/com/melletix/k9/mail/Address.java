package com.melletix.k9.mail;

import android.text.TextUtils;

import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail address with an optional personal name.
 */
public class Address {

    private final String address;
    private final String personal;

    public Address(String address, String personal) {
        this.address = address != null ? address : "";
        this.personal = TextUtils.isEmpty(personal) ? null : personal;
    }

    /**
     * Converts addresses read from a MIME message; entries that are not Internet addresses are
     * skipped, and null gives an empty array.
     */
    static Address[] from(jakarta.mail.Address[] addresses) {
        List<Address> list = new ArrayList<>();
        if (addresses != null) {
            for (jakarta.mail.Address address : addresses) {
                if (address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    list.add(new Address(internetAddress.getAddress(), internetAddress.getPersonal()));
                }
            }
        }
        return list.toArray(new Address[0]);
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    /**
     * The personal name where there is one, else the address.
     */
    public String toFriendly() {
        return personal != null ? personal : address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && address.equalsIgnoreCase(((Address) o).address);
    }

    @Override
    public int hashCode() {
        return address.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return personal != null ? personal + " <" + address + ">" : address;
    }
}
