/*
 * Tells whether a list already holds a contact with an equal name and an equal address.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine.contact;

import com.telsavel.android.viamichelinmobile.search.business.address.model.ContactAddress;

import java.util.List;

public class ContactUtils {

  public static boolean hasSameContact(List<ContactAddress> contacts, ContactAddress checkedContact) {
    boolean contactExist = false;

    //Check if contact already exists
    if(contacts != null) {
      for (ContactAddress contact : contacts) {
        try {
          // A null name or address on a listed contact, or a null checked contact, throws here and
          // is caught below.
          if (contact.getName().equals(checkedContact.getName())) {
            if (contact.getAddress().equals(checkedContact.getAddress())) {
              contactExist = true;
              break;
            }
          }
        } catch (Exception e) {
          //a contact that cannot be compared is treated as already existing
          contactExist = true;
          break;
        }
      }
    }

    return contactExist;
  }
}
