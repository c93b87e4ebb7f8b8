/*
 * Keeps chat-contact rows per account in a local table through xUtils DbUtils, and the constructor
 * creates that table. Every method first returns null, zero or nothing when no DbUtils is set or
 * the key is missing. The finders and writers catch their own exceptions: lookups then yield null,
 * and writes are skipped without a signal to the caller. The two unread-count sums query the raw
 * database directly. setDbUtils replaces the database that all later calls use.
 */
package com.prilavex.peiyin.database.contactor;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;

import java.util.List;

public class ContactorHandler implements IContactorHandler {

    private DbUtils mDbUtils;

    public ContactorHandler(DbUtils dbUtils){
        mDbUtils = dbUtils;

        try {
            // A failure is only printed, so building the handler never throws.
            mDbUtils.createTableIfNotExist(Contactor.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void setDbUtils(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
    }

    @Override
    public List<Contactor> findContactorList(String accountName) {
        if (mDbUtils == null) return null;

        if (isEmpty(accountName)) return null;

        List<Contactor> list = null;
        try {
            // Selects one account's rows; the true flag asks xUtils for descending createTime
            // order.
            list = mDbUtils.findAll(Selector.from(Contactor.class).where("accountName", "=", accountName).orderBy("createTime", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public Contactor findContactor(String id) {
        if (mDbUtils == null) return null;

        if (isEmpty(id)) return null;

        Contactor ret= null;
        try {   
            // Looks the row up by primary key; any exception leaves ret null, the same result as a
            // missing row.
            ret = mDbUtils.findById(Contactor.class, id);
        } catch (Exception e) {
        }
        return ret;

    }

    @Override
    public void saveOrUpdateContactor(Contactor contactor) {
        if (mDbUtils == null) return;

        if (contactor == null) return;

        try{
            mDbUtils.saveOrUpdate(contactor);
        }catch(Exception e){
        }
    }

    @Override
    public void updateContactorState(String contactorId, int state) {
        if (mDbUtils == null) return;

        if (isEmpty(contactorId)) return;

        try{
            // Writes the given int into the isUpdate column of the one row whose id matches.
            mDbUtils.execNonQuery(new SqlInfo("update Contactor set isUpdate = " + state + " where id=?", contactorId));
        }catch(Exception e){
        }
    }

    @Override
    public void updateContactorUnreadCount(String contactorId, int unreadCount) {
        if (mDbUtils == null) return;

        if (isEmpty(contactorId)) return;

        try{
            mDbUtils.execNonQuery(new SqlInfo("update Contactor set unreadCount = " + unreadCount + " where id=?", contactorId));
        }catch(Exception e){
        }
    }

    @Override
    public void clearContactor(String contactorId) {
        if (mDbUtils == null) return;

        if (isEmpty(contactorId)) return;

        try{
            // Blanks the row's message fields and zeroes its counters but keeps the row itself;
            // deleteContactor removes it instead.
            mDbUtils.execNonQuery(new SqlInfo("update Contactor set " +
                "content = '', "+
                "state = 0, "+
                "unreadCount = 0, "+
                "msgtype = 0 " +
                "where id=?", contactorId));
        }catch(Exception e){
        }

    }

    @Override
    public void saveOrUpdateContactorList(List<Contactor> contactorList) {
        if (mDbUtils == null) return;

        if (contactorList == null) return;

        try{
            // Inserts or updates each contact by primary key; any exception skips the whole call
            // without a signal.
            mDbUtils.saveOrUpdateAll(contactorList);
        }catch(Exception e){
        }
    }

    private boolean isEmpty(String str){
        if (str == null || str.isEmpty()){
            return true;
        }

        return false;
    }

    @Override
    public void deleteContactor(String contactorId) {
        if (mDbUtils == null) return;
        if (isEmpty(contactorId)) return;
        try{
            mDbUtils.deleteById(Contactor.class, contactorId);
        }catch(Exception e){
        }
    }

    @Override
    public int getAllUnreadCount(String accountName){
        int count = 0;
        // a null account matches no rows, so the sum is 0
        if (mDbUtils == null || accountName == null) return count;

        // An aggregate without GROUP BY yields exactly one row, so the count check here only
        // guards an empty cursor.
        Cursor c = mDbUtils.getDatabase().rawQuery("select sum(unreadCount) from Contactor where accountName = ?", new String[]{accountName});
        if(c == null || c.getCount() == 0){
            c.close();
            return count;
        }

        c.moveToFirst();
        // The column is found by its literal expression text, which SQLite uses as the name of an
        // unaliased result column.
        int sum = c.getInt(c.getColumnIndex("sum(unreadCount)"));
        c.close();

        return sum;
    }


    @Override
    public int getUnreadCount(String contactorId) {
        int count = 0;
        // a null id matches no rows, so the sum is 0
        if (mDbUtils == null || contactorId == null) return count;

        // The id is the primary key, so the sum is that one row's value; for example, a row
        // storing 3 returns 3.
        Cursor c = mDbUtils.getDatabase().rawQuery("select sum(unreadCount) from Contactor where id = ?", new String[]{contactorId});
        if(c == null || c.getCount() == 0){
            c.close();
            return count;
        }

        c.moveToFirst();
        int sum = c.getInt(c.getColumnIndex("sum(unreadCount)"));
        c.close();

        return sum;
    }
}
