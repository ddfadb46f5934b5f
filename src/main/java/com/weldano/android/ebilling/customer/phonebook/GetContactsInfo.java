/*
 * Reads the device's phone-number rows from the contacts provider and folds them into a list of
 * SortModel entries, one per contact. Rows arrive sorted by contact id, so all numbers of one
 * contact come together. A row whose contact id matches the last entry is applied to that entry
 * instead of creating a new one. The contact id is stored in the entry's photoId field, and the
 * grouping check reads it back from there.
 */
package com.weldano.android.ebilling.customer.phonebook;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.weldano.android.ebilling.customer.modle.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @category 获取本地手机联系人信息
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class GetContactsInfo {
    /**
     * Filled and returned by getLocalContactsInfos, so repeated calls on one instance add to the
     * same list.
     */
    List<SortModel> localList = new ArrayList<SortModel>();
    Context context;

    public GetContactsInfo(Context context) {
        this.context = context;
    }

    public List<SortModel> getLocalContactsInfos() {
        Cursor cur = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID };
            // Sorting by CONTACT_ID keeps one contact's rows adjacent, which the check against
            // only the last entry depends on.
            cur = cr.query(Phone.CONTENT_URI, projection, null, null, Phone.CONTACT_ID);
        }catch(Exception e){
            ((PhoneBookActivity)context).finish();
        }
        // If the query threw, the hosting PhoneBookActivity is finished and cur stays null, so an
        // empty list is returned.
        if (cur != null) {
            while (cur.moveToNext()) {
                SortModel contactsInfo = new SortModel();
                // Rows with an empty or null display name are skipped entirely.
                if (!"".equals(cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME)))
                        && cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME)) != null) {
                    if(localList.size()>0){
                        //判断是否与上一条记录属于同一联系人
                        String id1 = cur.getString(cur.getColumnIndex(Phone.CONTACT_ID));
                        // photoId holds the contact id set when the entry was created, not a photo
                        // id.
                        String id2= localList.get(localList.size()-1).getPhotoId();
                        if(id1.equals(id2)){
                            //同一联系人的其他号码，设置到上一条记录上
                            localList.get(localList.size()-1).setNum(cur.getString(cur.getColumnIndex(Phone.NUMBER)));
                        }else{
                            // Indexes 0, 1 and 2 follow the projection order: contact id, display
                            // name, number.
                            contactsInfo.setNum(cur.getString(2));
                            contactsInfo.setName(cur.getString(1));
                            contactsInfo.setPhotoId(cur.getString(0));
                            localList.add(contactsInfo);
                        }
                    }else{
                        contactsInfo.setNum(cur.getString(cur.getColumnIndex(Phone.NUMBER)));
                        contactsInfo.setName(cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME)));
                        contactsInfo.setPhotoId(cur.getString(cur.getColumnIndex(Phone.CONTACT_ID)));
                        localList.add(contactsInfo);
                    }
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        return localList;
    }
}
