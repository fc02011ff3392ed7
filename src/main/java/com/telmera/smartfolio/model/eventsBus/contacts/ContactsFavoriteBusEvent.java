/*
 * Wraps a list of contacts and hands out at most the first four as a fresh list. The setter
 * replaces the stored list and returns the event so calls can be chained.
 */
package com.telmera.smartfolio.model.eventsBus.contacts;

import com.telmera.smartfolio.model.contact.Contact;

import java.util.ArrayList;

public class ContactsFavoriteBusEvent {

    private ArrayList<Contact> mFavoriteContacts;

    public  ContactsFavoriteBusEvent(ArrayList<Contact> favoriteContacts) {
        this.mFavoriteContacts = favoriteContacts;
    }

    public ArrayList<Contact> getmFavoriteContacts() {
        // Needs a non-null list, because size() is called on it. It copies into a new ArrayList so
        // callers can edit the result without changing the stored list. For example, six stored
        // contacts yield items 0 to 3, and three stored yield all three.
        if (mFavoriteContacts.size()>4)
            return new ArrayList<>(mFavoriteContacts.subList(0,4));
        else
            return new ArrayList<>(mFavoriteContacts);
    }

    public ContactsFavoriteBusEvent setmFavoriteContacts(ArrayList<Contact> mFavoriteContacts) {
        this.mFavoriteContacts = mFavoriteContacts;
        return this;
    }
}
