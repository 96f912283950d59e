/*
 * Serves contact-book requests from page script. dispatch routes a search or add API name to
 * queryContact or saveContact. These parse the JSON params, read or write the Android contacts
 * provider through a ContentResolver, and answer through the SDKJSExtensions callback methods.
 * Reads first find contacts by display-name prefix, then getItemByContactId walks each contact's
 * Data rows and sorts name, phone, email and IM rows into one JSON object using the READ column
 * lists. Writes queue ContentProviderOperation inserts or updates built from the WRITE column
 * lists and apply them in one batch; deleteContact does a similar prefix search but dispatch does
 * not route to it.
 */
package com.tencent.smtt.html5.sdk;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理和通讯录相关的接口
 * 暂时只支持姓名，电话，邮箱，IM目前社交接口中放不下的信息
 * 
 */
public class SDKContact
{
    //查询通讯录，需要查询ContactContract的一些字段
    private static final String[] PHONENUMBER_CONTACT_READ =
        { ContactsContract.Data._ID, Phone.NUMBER, Phone.TYPE };
    /**
     * Column order matters: getItemByContactId reads these five values by position, with index 0,
     * the raw contact id, becoming the item "id", index 1 the name row's own _ID, then the
     * display, family and given names.
     */
    private static final String[] DISPLAYNAME_CONTACT_READ =
        {
                ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID, StructuredName.DISPLAY_NAME,
                StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME };
    /**
     * As in the phone and IM lists, position 0 is the Data row _ID, sent to the page as the entry
     * id so saveContact can later update that exact row.
     */
    private static final String[] EAMIL_CONTACT_READ =
        { ContactsContract.Data._ID, Email.DATA, Email.TYPE };
    /**
     * Reads PROTOCOL rather than TYPE, so the "type" an IM entry shows the page holds the protocol
     * column.
     */
    private static final String[] IM_CONTACT_READ =
        { ContactsContract.Data._ID, Im.DATA, Im.PROTOCOL };

    //存储通讯录，需要写入ContactContract的一些字段
    private static final String[] PHONENUMBER_CONTACT_WRITE =
        { Phone.NUMBER, Phone.TYPE };
    /**
     * Positions match the value array saveContact builds from displayName, familyName and
     * givenName; insertItemToContact and updateItemToContact pair columns with values by index.
     */
    private static final String[] DISPLAYNAME_CONTACT_WRITE =
        { StructuredName.DISPLAY_NAME, StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME };
    /**
     * The two positions match the value array built from each email entry's "value" and "type".
     */
    private static final String[] EAMIL_CONTACT_WRITE =
        { Email.DATA, Email.TYPE };
    /**
     * Three columns, so every IM value array carries a third element; saveContact puts the page's
     * "type" into Im.PROTOCOL, mirroring IM_CONTACT_READ, and fills Im.TYPE with a fixed "3".
     */
    private static final String[] IM_CONTACT_WRITE =
        { Im.DATA, Im.PROTOCOL, Im.TYPE };

    /**
     * 通讯录模块的分发函数
     * @param api
     * @param params
     */
    public void dispatch(Context context, SDKJSExtensions jsExtensions,
        String api, String callBackID, String params)
    {
        // Names are compared without case; any other api string falls through and no callback is
        // sent from here.
        if (api.equalsIgnoreCase("mtt.contacts.search"))
        {
            queryContact(context, jsExtensions, callBackID, params);
        }else if(api.equalsIgnoreCase("mtt.contacts.add"))
        {
            saveContact(context, jsExtensions, callBackID, params);
        }
    }

    /**
     * 查询通讯录
     * 
     * @param callBackID
     * @param params 过滤的条件
     */
    private void queryContact(Context context, SDKJSExtensions jsExtensions,
        String callBackID, String params)
    {
        String name = null;
        boolean findMultiple = false;
        if (params == null)
        {
            // A null params reports error 8 and skips the whole else branch, so no query runs.
            jsExtensions.notifyJSCallbackError(callBackID, 8);
        }
        else
        {
            try
            {
                JSONObject jsonObj = new JSONObject(params);
                if (jsonObj.has("filter"))
                {
                    name = jsonObj.getString("filter");
                }else
                {
                    jsExtensions.notifyJSCallbackError(callBackID, 8);
                    return;
                }
                if (jsonObj.has("multiple"))
                {
                    // optBoolean yields false for values it cannot read as a boolean, so only a
                    // true value asks for every match.
                    findMultiple = jsonObj.optBoolean("multiple");
                }
            }catch(JSONException e)
            {
                jsExtensions.notifyJSCallbackError(callBackID, 8);
                return;
            }
            final String[] PROJECTION_CONTACT =
                { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME };
            JSONArray results = new JSONArray();
            Cursor cursor = null;
            try
            {
                ContentResolver cr = context.getContentResolver();
                // The filter is a display-name prefix bound as an argument, e.g. "Li" becomes
                // DISPLAY_NAME like 'Li%'.
                cursor =
                    cr.query(ContactsContract.Contacts.CONTENT_URI,
                        PROJECTION_CONTACT, ContactsContract.Contacts.DISPLAY_NAME + " like ?",
                        new String[] { name + "%" }, null);
                // Each matching contact costs a second query in getItemByContactId; contacts with
                // no Data rows come back null and are skipped without counting, so with multiple
                // false the loop stops at the first contact that has data.
                while (cursor.moveToNext())
                {
                    String contactId =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    JSONObject result = getItemByContactId(cr, contactId);
                    //如果返回结果为空，不插入到结果集中
                    if (result != null)
                    {
                        results.put(result);
                        if (findMultiple == false)
                            break;
                    }
                }
            }catch(Exception e)
            {
                e.printStackTrace();
                // Any provider failure, including a null cursor failing on moveToNext, reports
                // error 9 and returns before the success callback.
                jsExtensions.notifyJSCallbackError(callBackID, 9);
                return;
            }finally
            {
                // Runs whether the loop ended normally or through the error return above.
                if (cursor != null)
                    cursor.close();
            }
            try
            {
                // An empty array still counts as success, so a filter that matches nothing yields
                // [].
                jsExtensions.notifyJSCallbackSuccess(callBackID, results, false);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为了支持修改
     * 1.如果id为0,说明新增
     * 2.如果id不为0,说明修改
     * @param context
     * @param jsExtensions
     * @param callBackID
     * @param params
     */
    public void saveContact(Context context, SDKJSExtensions jsExtensions,
        String callBackID, String params)
    {

        if (params == null)
        {
            jsExtensions.notifyJSCallbackError(callBackID, 8);
            return;
        }
        
        JSONObject nameInfo = null;
        JSONArray phoneInfo = null;
        JSONArray emailInfo = null;
        JSONArray imInfo = null;
        // Stays 0 when params has no "id", which selects the insert path below.
        int contactId = 0;
        try
        {
            JSONObject jsonObj = new JSONObject(params);
            if (jsonObj.has("id"))
            {
                // getInt throws on a non-numeric id, and like every JSON failure in this block it
                // lands in the catch at the end and reports 9, not 8.
                contactId = jsonObj.getInt("id");
            }
            if (jsonObj.has("name"))
            {
                nameInfo = jsonObj.getJSONObject("name");
            }
            if (jsonObj.has("phoneNumbers"))
            {
                phoneInfo = jsonObj.getJSONArray("phoneNumbers");
            }
            if (jsonObj.has("emails"))
            {
                emailInfo = jsonObj.getJSONArray("emails");
            }
            if (jsonObj.has("ims"))
            {
                imInfo = jsonObj.getJSONArray("ims");
            }
      
            //如果没有联系人名字和电话，返回失败(email和im可以为空)
            if (nameInfo == null || phoneInfo == null || phoneInfo.length()==0)
            {
                // Only this check and the null params check report 8; a name object lacking
                // "familyName" or a phone lacking "type" throws later and reports 9.
                jsExtensions.notifyJSCallbackError(callBackID, 8);
                return;
            }
            
            String contactStrId = null;
            //如果id为0，说明是新增的联系人
            if (contactId == 0)
            {
                // A raw contact with null account name and type is created first; its id, parsed
                // from the returned uri, becomes the RAW_CONTACT_ID of every Data row inserted
                // below.
                ContentValues values = new ContentValues();
                values.put(RawContacts.ACCOUNT_NAME, (String) null);
                values.put(RawContacts.ACCOUNT_TYPE, (String) null);
                Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);
                // A 0 id is reported as error 9 before any Data row is queued.
                if (rawContactId == 0)
                {
                    jsExtensions.notifyJSCallbackError(callBackID, 9);
                    return;
                }
                contactStrId = String.valueOf(rawContactId);
            }
            else
            {
                //如果是更新联系人，先更新联系人的显示名
                contactStrId = String.valueOf(contactId);
                
                // Here the given id is used as a Contacts _id; the write goes straight through the
                // resolver, outside the batch below, so it stays applied even if applyBatch later
                // fails.
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, "1");
                values.put(ContactsContract.Contacts.DISPLAY_NAME, nameInfo.getString("displayName"));
                
                context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,    
                        values, "_id=?", new String[] {contactStrId});  
            }
            // All Data inserts and updates are queued and applied together at the end, so no Data
            // row changes unless the name, phones, emails and ims all parse.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            
            if (contactId == 0)
            {
                insertItemToContact(operationList, StructuredName.CONTENT_ITEM_TYPE, contactStrId,
                    DISPLAYNAME_CONTACT_WRITE, new String[] {
                        nameInfo.getString("displayName"),nameInfo.getString("familyName"),nameInfo.getString("givenName") });
            }
            else
            {
                // Updates need the name row's own _ID in name.id, the value getItemByContactId
                // returns as the name id, not the contact id.
                updateItemToContact(operationList, nameInfo.getString("id"), DISPLAYNAME_CONTACT_WRITE,
                    new String[] {
                            nameInfo.getString("displayName"),nameInfo.getString("familyName"),nameInfo.getString("givenName") });
            }
            JSONObject tempObj = null;
            if (phoneInfo != null)
            {
                for (int i = 0; i < phoneInfo.length(); i++)
                {
                    // Each entry needs "value" and "type", and on the update path also "id"; e.g.
                    // {"id":"42","value":"555","type":"2"} becomes an update of Data row 42.
                    tempObj = phoneInfo.getJSONObject(i);
                    if (contactId == 0)
                    {
                        insertItemToContact(operationList, Phone.CONTENT_ITEM_TYPE, contactStrId,
                            PHONENUMBER_CONTACT_WRITE, new String[] {
                                tempObj.getString("value"),tempObj.getString("type") });
                    }
                    else
                    {
                        updateItemToContact(operationList, tempObj.getString("id"),PHONENUMBER_CONTACT_WRITE,
                            new String[] {
                                    tempObj.getString("value"),tempObj.getString("type") });
                    }
                }
            }
            
            if (emailInfo != null)
            {
                for (int i = 0; i < emailInfo.length(); i++)
                {
                    tempObj = emailInfo.getJSONObject(i);
                    if (contactId == 0)
                    {
                        insertItemToContact(operationList, Email.CONTENT_ITEM_TYPE, contactStrId,
                            EAMIL_CONTACT_WRITE, new String[] {
                                tempObj.getString("value"),tempObj.getString("type") });
                    }
                    else
                    {
                        updateItemToContact(operationList, tempObj.getString("id"), EAMIL_CONTACT_WRITE,
                            new String[] {
                                    tempObj.getString("value"),tempObj.getString("type") });
                    }
                }
            }
            if (imInfo != null)
            {
                for (int i = 0; i < imInfo.length(); i++)
                {
                    tempObj = imInfo.getJSONObject(i);
                    if (contactId == 0)
                    {
                        // The page's "type" goes to Im.PROTOCOL and the fixed "3" fills Im.TYPE.
                        insertItemToContact(operationList, Im.CONTENT_ITEM_TYPE, contactStrId,
                            IM_CONTACT_WRITE,new String[] { tempObj.getString("value"),tempObj.getString("type"),
                                "3"});
                    }
                    else
                    {
                        updateItemToContact(operationList, tempObj.getString("id"), IM_CONTACT_WRITE,new String[] { 
                            tempObj.getString("value"),tempObj.getString("type"),"3"});
                    }
                }
            }
            // Applies every queued operation under the contacts authority; the success message is
            // an empty string.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            jsExtensions.notifyJSCallbackSuccess(callBackID, "", false);
        }catch (Exception e)
        {
            // The exception is not printed; any failure in the block above maps to error 9.
            jsExtensions.notifyJSCallbackError(callBackID, 9);
        }

    }

    /**
     * 删除联系人
     * 
     * @param params 要删除的联系人名字前缀
     */
    public void deleteContact(Context context, SDKJSExtensions jsExtensions,
        String callBackID, String params)
    {
        ContentResolver cr = context.getContentResolver();
        final String[] PROJECTION_CONTACT =
            { ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.DISPLAY_NAME };
            
        // Deletes in two passes: raw contacts of each contact whose display name starts with
        // params are removed at once, row by row, and Data-row deletes for those contacts are
        // queued and applied in one batch afterwards.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        Cursor cursor = null;
        try
        {
            
            cursor =
                cr.query(ContactsContract.Contacts.CONTENT_URI,
                    PROJECTION_CONTACT, ContactsContract.Contacts.DISPLAY_NAME + " like ?",
                    new String[] { params + "%" }, null);

            while (cursor.moveToNext())
            {
                String contactId =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Only contacts whose raw-contact delete removed at least one row get a queued
                // Data delete.
                int deleteRawCount = cr.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + "=?",
                    new String[] { contactId });
                if (deleteRawCount > 0)
                {
                    deleteItemToContact(operationList, contactId);
                }
            }
        }catch(Exception e)
        {
            // An exception stops the loop, but deletes already made stay and the operations queued
            // so far are still applied below.
            e.printStackTrace();
        }finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (operationList.size() > 0)
        {
            try
            {
                cr.applyBatch(ContactsContract.AUTHORITY, operationList);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据联系人_id，获取联系人详细信息
     * @param cr
     * @param contactId
     * @return
     */
    public JSONObject getItemByContactId(ContentResolver cr, String contactId)
    {
        // With a null projection every column is returned, so getItemFromContact can look up any
        // READ column name on whatever row type comes up.
        Cursor cursor =
            cr.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + "=?", new String[] { contactId }, null);
        JSONObject item = null;
        JSONObject nameInfo = null;
        JSONArray phoneInfo = null;
        JSONArray emailInfo = null;
        JSONArray imInfo = null;
        try
        {
            while (cursor.moveToNext())
            {
                // The result objects are created only on the first row, so a contact with no Data
                // rows returns null, which queryContact uses to skip it.
                if (item == null)
                {
                    item = new JSONObject();
                    nameInfo = new JSONObject();
                    phoneInfo = new JSONArray();
                    emailInfo = new JSONArray();
                    imInfo = new JSONArray();
                }
                String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                String[] contentValue= null;
                // Rows of any other MIME type are passed over.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType))
                {
                    contentValue = getItemFromContact(cursor, DISPLAYNAME_CONTACT_READ);
                    // The item id comes from a name row, so an item without one has no "id"; with
                    // several name rows, e.g. one per raw contact, the last one read wins.
                    item.put("id", contentValue[0]);
                    nameInfo.put("id", contentValue[1]);
                    nameInfo.put("displayName", contentValue[2]);
                    nameInfo.put("familyName", contentValue[3]);
                    nameInfo.put("givenName", contentValue[4]);
                }
                else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType))
                {
                    contentValue = getItemFromContact(cursor, PHONENUMBER_CONTACT_READ);

                    JSONObject tempObj = new JSONObject();
                    tempObj.put("id",contentValue[0]);
                    tempObj.put("value",contentValue[1]);
                    tempObj.put("type",contentValue[2]);
                    phoneInfo.put(tempObj);
                }
                else if (Email.CONTENT_ITEM_TYPE.equals(mimeType))
                {
                    contentValue = getItemFromContact(cursor, EAMIL_CONTACT_READ);

                    JSONObject tempObj = new JSONObject();
                    tempObj.put("id",contentValue[0]);
                    tempObj.put("value",contentValue[1]);
                    tempObj.put("type",contentValue[2]);
                    emailInfo.put(tempObj);
                }
                else if (Im.CONTENT_ITEM_TYPE.equals(mimeType))
                {
                    contentValue = getItemFromContact(cursor, IM_CONTACT_READ);

                    JSONObject tempObj = new JSONObject();
                    tempObj.put("id",contentValue[0]);
                    tempObj.put("value",contentValue[1]);
                    tempObj.put("type",contentValue[2]);
                    imInfo.put(tempObj);
                }
            }
            // The arrays are attached even when empty, so a found contact always shows all four
            // keys.
            if (item != null)
            {
                item.put("name", nameInfo);
                item.put("emails", emailInfo);
                item.put("phoneNumbers", phoneInfo);
                item.put("ims", imInfo);
            }
        }catch(Exception e)
        {
            // A failure mid-walk is only printed; an item already created is still returned,
            // possibly without its four keys, while a null cursor ends with a null result.
            e.printStackTrace();
        }finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return item;

    }

    /**
     * 从游标的当前行读取指定列的值，空值返回""
     *
     * @param cursor
     * @param PROJECTION_CONTACT
     * @return
     */
    private String[] getItemFromContact(Cursor cursor, String[] PROJECTION_CONTACT)
    {
        // Values come back in projection order, so callers index them by each column's position in
        // the READ arrays.
        String[] results = new String[PROJECTION_CONTACT.length];
        String contentValue = null;
        for (int i = 0; i < results.length; i++)
        {
            contentValue = cursor.getString(cursor.getColumnIndex(PROJECTION_CONTACT[i]));
            if (contentValue == null)
            {
                results[i] = "";
            }
            else
            {
                results[i] = contentValue;
            }
        }
        return results;
    }

    /**
     * 向联系人插入数据项
     * @param operationList
     * @param ContentItemType
     * @param rawContactId
     * @param PROJECTION_CONTACT
     * @param ItemData
     */
    private void insertItemToContact(ArrayList<ContentProviderOperation> operationList, String ContentItemType,
        String rawContactId, String[] PROJECTION_CONTACT, String[] ItemData)
    {
        ContentProviderOperation.Builder builder =
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            // Lets the provider yield its transaction between operations during a long batch.
            builder.withYieldAllowed(true);
            
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContentItemType);
            // ItemData must be at least as long as the projection; column i receives ItemData[i].
            for (int i = 0; i < PROJECTION_CONTACT.length; i++)
            {
                builder.withValue(PROJECTION_CONTACT[i], ItemData[i]);
            }
            operationList.add(builder.build());
    }

    /**
     * 向联系人更新数据项
     * 
     * @param operationList
     * @param id
     * @param PROJECTION_CONTACT
     * @param ItemData
     */
    private void updateItemToContact(ArrayList<ContentProviderOperation> operationList, String id,
        String[] PROJECTION_CONTACT, String[] ItemData)
    {

        ContentProviderOperation.Builder builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
        // Targets one Data row by its own _ID, taken from the page's entry, so the row keeps its
        // RAW_CONTACT_ID and MIMETYPE.
        builder.withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(id) });
        
        for (int i = 0; i < PROJECTION_CONTACT.length; i++)
        {
            builder.withValue(PROJECTION_CONTACT[i], ItemData[i]);
        }
        operationList.add(builder.build());
    }

    /**
     * 向联系人删除数据项
     * 
     * @param operationList
     * @param contactId
     */
    private void deleteItemToContact(ArrayList<ContentProviderOperation> operationList, String contactId)
    {
        ContentProviderOperation.Builder builder =
            ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
        // Removes every Data row of the contact, across all of its raw contacts.
        builder.withSelection(ContactsContract.Data.CONTACT_ID + "=?",
            new String[] { String.valueOf(contactId) });
        operationList.add(builder.build());
    }

}
