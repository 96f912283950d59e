/*
 * Caches host-name-to-IP results per network (APN) type, keeping them in an in-memory Hashtable
 * and mirroring them in the SQLite table "dnsnew". On first use, getInstance either creates the
 * table or loads its unexpired rows into memory and deletes the expired ones. getIPAddress answers
 * from memory when it can; otherwise it resolves with InetAddress.getByName, marks the host as
 * pending in a wait table during the lookup, and caches the result with a fixed expiry. Memory
 * changes happen at once, but database writes are queued as DBOperation entries and are written
 * only when applyDBOperations drains the queue, normally on a new thread.
 */
package com.tencent.smtt.net.http;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.smtt.util.MTTDBHelper;
import com.tencent.smtt.util.MttLog;
import com.tencent.smtt.util.Utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DnsManager
{
  private static final String TABLE_DNS = "dnsnew";
  private static final String SQL_CREATE_DNS = "CREATE TABLE dnsnew ( ID INTEGER PRIMARY KEY autoincrement, HOSTNAME TEXT, IP TEXT, APN INTEGER, EXPIRES INTEGER);";
  private static final String INDEX_DNS = "CREATE INDEX COLUMN_HOSTNAME_INDEX ON dnsnew (HOSTNAME);";
  private static final String COLUMN_ID = "ID";
  private static final String COLUMN_HOSTNAME = "HOSTNAME";
  private static final String COLUMN_IP = "IP";
  private static final String COLUMN_APN = "APN";
  private static final String COLUMN_EXPIRES = "EXPIRES";
  /**
   * Row count at or above which addOperation first deletes DNS_DEL_COUNT rows before inserting;
   * also the initial size of the memory table.
   */
  public static final int DNS_CAPACITY = 300;
  public static final int DNS_DEL_COUNT = 30;
  /**
   * Lifetime of a cached entry in milliseconds, added to the current time in updateDns: 21,600,000
   * ms is six hours.
   */
  private static final long DNS_MAX_TTL_TIME = 21600000L;
  // Disable the JVM's own DNS caching; resolved addresses are cached here instead.
  static
  {
    System.setProperty("networkaddress.cache.ttl", "0");
    System.setProperty("networkaddress.cache.negative.ttl", "0");
  }

  /**
   * Keyed by getDnsKey, so one host cached under two APN types gives two separate entries; read
   * and written inside methods synchronized on this instance.
   */
  private Hashtable<String, DNSData> dnsCacheTable = new Hashtable(DNS_CAPACITY);
  /**
   * Keys of lookups currently in progress in getIPAddress; the value is always 0 and only presence
   * matters; guarded by synchronizing on the table itself.
   */
  private Hashtable<String, Integer> dnsWaitTable;
  private static DnsManager dnsManger = null;
  /**
   * Pending database writes, added under the instance lock by updateDns and realRemoveDns and
   * drained by doApplyDBOperations without that lock, which is why a concurrent queue is used.
   */
  ConcurrentLinkedQueue<DBOperation> mDBOperationQueue;

  private DnsManager()
  {
      dnsWaitTable = new Hashtable<String, Integer>(10);
      mDBOperationQueue = new ConcurrentLinkedQueue<DBOperation>();
  }

  /**
   * Lazily creates the singleton and runs init once; if either throws, the field is reset and null
   * is returned, so a later call tries again and callers must handle a null result.
   */
  public static synchronized DnsManager getInstance()
  {
    try
    {
      if (dnsManger == null) 
      {
        dnsManger = new DnsManager();
        dnsManger.init();
      }
      return dnsManger;
    } catch (Exception e) 
    {
      dnsManger = null;
      e.printStackTrace();
    }
    return null;
  }

  private void init()
  {
    // When the table is missing it is created along with its host-name index and nothing is
    // loaded; a failure while creating it is ignored.
    if (!MTTDBHelper.getInstance().exist("dnsnew"))
      try
      {
        MTTDBHelper.getInstance().execSQL("CREATE TABLE dnsnew ( ID INTEGER PRIMARY KEY autoincrement, HOSTNAME TEXT, IP TEXT, APN INTEGER, EXPIRES INTEGER);");
        MTTDBHelper.getInstance().execSQL("CREATE INDEX COLUMN_HOSTNAME_INDEX ON dnsnew (HOSTNAME);");
      }
      catch (Exception e)
      {
      }
    else
    {
      if (MTTDBHelper.getInstance().getVersion() < 10)
      {
      }
      Cursor cursor = null;
      try {
        // IDs of expired rows are collected during the scan and deleted by primary key through
        // onlyRemoveDNSFromDB only after the cursor has been fully read.
        ArrayList<Integer> id = new ArrayList<Integer>();
        cursor = MTTDBHelper.getInstance().query("dnsnew", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          DNSData dnsData = new DNSData();

          int dnsId = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
          dnsData.expires = cursor.getLong(cursor.getColumnIndexOrThrow("EXPIRES"));
          dnsData.ip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
          String dnsHostname = cursor.getString(cursor.getColumnIndexOrThrow("HOSTNAME"));
          int dnsApnType = cursor.getInt(cursor.getColumnIndexOrThrow("APN"));
          // A row with EXPIRES 0 counts as unexpired (see isExpired) and is loaded; if two rows
          // map to the same key, the one read later overwrites the earlier one in memory.
          if (dnsData.isExpired()) {
            id.add(dnsId);
          } else {
            dnsCacheTable.put(getDnsKey(dnsHostname, dnsApnType), dnsData);
          }
          if (MttLog.isEnableLog()) {
            MttLog.d("dnsCacheTable:" + dnsHostname + ":" + dnsData.ip + " " + dnsData.isExpired());
          }
          cursor.moveToNext();
        }
        for (Integer i : id)
          onlyRemoveDNSFromDB(i);
      }
      catch (Exception e)
      {
        if (MttLog.isEnableLog())
          MttLog.d("init dnsCacheTable error: " + e.toString());
      } finally {
        if (cursor != null)
          cursor.close();
      }
    }
  }

  /**
   * A cache hit returns the cached IP with a resolve time of 0. A miss resolves over the network
   * and reports the elapsed milliseconds. A null host is not found in the cache and reaches the
   * check below, which throws UnsatisfiedLinkError rather than UnknownHostException.
   */
  public DNSResult getIPAddress(String hostName, int dnsApnType) 
          throws UnknownHostException
  {
    DNSResult oRet = null;
    String oneIP = findIp(hostName, dnsApnType);
    if (oneIP != null) {
        oRet = new DNSResult();
        oRet.mIP = oneIP;
        oRet.mTimeCostForResolve = 0;
      if (MttLog.isEnableLog()) {
        MttLog.v("dns", "===getIPAddress= " + oneIP + ", hostName=" + hostName + ", dnsApnType=" + dnsApnType + ",from cache");
      }
    } else {
      if (hostName == null) {
        throw new UnsatisfiedLinkError("hostname is null");
      }

      if (MttLog.isEnableLog()) {
        MttLog.v("dns", "===getIPAddress= " + oneIP + ", hostName=" + hostName + ", dnsApnType=" + dnsApnType + ",from getByName");
      }

      long dnsStartTime = Utilities.getMilliTimeTicks();

      // The host is marked pending before the blocking lookup and unmarked after success and in
      // both catch blocks, so isWaitDns reports true while the lookup runs.
      putWaitDns(hostName, dnsApnType);
      InetAddress address = null;
      try {
        address = InetAddress.getByName(hostName);
      } catch (UnknownHostException e) {
        pullWaitDns(hostName, dnsApnType);
        throw e;
      }
      catch (NoClassDefFoundError e) {
        pullWaitDns(hostName, dnsApnType);
        // NoClassDefFoundError raised during resolution is rethrown as UnknownHostException, so
        // callers handle a single checked type.
        throw new UnknownHostException("This is an error on some platforms such as huawei c8813.");
      }

      int dnsTime = (int)(Utilities.getMilliTimeTicks() - dnsStartTime);

      oneIP = address.getHostAddress();
      if (!hostName.equals(oneIP))
      {
        updateDns(hostName, oneIP, dnsApnType);
      }
      pullWaitDns(hostName, dnsApnType);
      oRet = new DNSResult();
      oRet.mIP = oneIP;
      oRet.mTimeCostForResolve = dnsTime;
    } 
    return oRet;
  }

  /**
   * Checks memory only; the database is read just once, in init. An expired hit is removed from
   * memory, a database delete is queued, and null is returned so the caller resolves again.
   */
  public synchronized String findIp(String dnsHostname, int dnsApnType)
  {
    String oRet = null;
    Cursor cursor = null;
    if (dnsHostname != null) {
      try {
        String dns_key = getDnsKey(dnsHostname, dnsApnType);
        if (dnsCacheTable.containsKey(dns_key)) {
          DNSData dns = dnsCacheTable.get(dns_key);
          if (!dns.isExpired())
            oRet = dns.ip;
          else
            realRemoveDns(dnsHostname, dnsApnType);
        } 
      }
      catch (Exception e) {
      }
      finally {
        if (cursor != null)
          cursor.close();
      }
    }
    return oRet;
  }

  /**
   * Runs while the queue is drained. With 300 rows the 30 lowest IDs, which are the earliest
   * inserted because ID autoincrements, are deleted first, leaving 270 rows and then 271 after the
   * insert. If the row count fails, getDnsCount returns -1, which counts as having room.
   */
  private void addOperation(String oneHostname, String oneIP, int dnsApnType, long expires)
  {
    if (!hasCapacity())
    {
      StringBuffer deleteSQL_sb = new StringBuffer(200);
      deleteSQL_sb.append("delete from ").append("dnsnew");
      deleteSQL_sb.append(" where ").append("ID");
      deleteSQL_sb.append(" in ( select ").append("ID");
      deleteSQL_sb.append(" from ").append("dnsnew");
      deleteSQL_sb.append(" order by ").append("ID");
      deleteSQL_sb.append(" limit ").append(DNS_DEL_COUNT);
      deleteSQL_sb.append(" )");
      MTTDBHelper.getInstance().execSQL(deleteSQL_sb.toString());
    }

    if ((oneHostname != null) && (oneIP != null))
      MTTDBHelper.getInstance().insert("dnsnew", dns2Values(oneHostname, oneIP, dnsApnType, expires));
  }

  /**
   * The memory entry is replaced at once with an expiry of now plus DNS_MAX_TTL_TIME; the matching
   * database row changes only when the queue is applied.
   */
  private synchronized void updateDns(String oneHostname, String oneIP, int dnsApnType)
  {
    if ((oneHostname != null) && (oneIP != null)) {
      DNSData dns = new DNSData();
      dns.ip = oneIP;
      dns.expires = (System.currentTimeMillis() + DNS_MAX_TTL_TIME);
      String dns_key = getDnsKey(oneHostname, dnsApnType);
      dnsCacheTable.put(dns_key, dns);
      DBOperation op = new DBOperation(DBOperation.UPDATE, oneHostname, oneIP, dnsApnType, dns.expires);
      mDBOperationQueue.add(op);
    }
  }

  /**
   * Updates the row for this host and APN; when no row matches (0 updated), it falls back to
   * addOperation, so the first resolution of a host inserts its row. On an exception the operation
   * is dropped.
   */
  private void updateOperation(String oneHostname, String oneIP, int dnsApnType, long expires)
  {
    if ((oneHostname != null) && (oneIP != null))
      try {
        String where = getWhereClause(oneHostname, dnsApnType);
        if (MTTDBHelper.getInstance().update("dnsnew", dns2Values(oneHostname, oneIP, dnsApnType, expires), where) == 0)
          addOperation(oneHostname, oneIP, dnsApnType, expires);
      }
      catch (Exception e)
      {
      }
  }

  public boolean removeDns(String oneHostname, int dnsApnType) 
  {
      return realRemoveDns(oneHostname, dnsApnType);
  }
  
  /**
   * A DELETE is queued even when the key is not in memory, so a stored row is still removed; the
   * return value reflects only the memory table.
   */
  private synchronized boolean realRemoveDns(String oneHostname, int dnsApnType)
  {
    boolean removed = false;
    if (oneHostname != null) {
      String dns_key = getDnsKey(oneHostname, dnsApnType);

      if (dnsCacheTable.containsKey(dns_key)) {
        dnsCacheTable.remove(dns_key);
        removed = true;
      }
      DBOperation op = new DBOperation(DBOperation.DELETE, oneHostname, null, dnsApnType, 0L);
      mDBOperationQueue.add(op);
    }
    return removed;
  }

  /**
   * Deletes every row matching the host and APN type, which may be more than one.
   */
  private void deleteOperation(String oneHostname, int dnsApnType)
  {
    if (oneHostname != null)
      try {
        String where = getWhereClause(oneHostname, dnsApnType);
        MTTDBHelper.getInstance().delete("dnsnew", where);
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Deletes by primary key directly rather than through the queue; returns true when at least one
   * row was deleted.
   */
  private synchronized boolean onlyRemoveDNSFromDB(int dnsId) 
  {
      boolean ret = false;
      try {
          String where = "ID" + "=" + dnsId;
          int deletedRows = MTTDBHelper.getInstance().delete("dnsnew", where);
          if (deletedRows > 0) {
              ret = true;
          }
      }
      catch (Exception e) {
          if (MttLog.isEnableLog()) {
              MttLog.v("Exception when remove dns from db :" + e.toString());
          }
      }
      return ret;
  }
  /**
   * Loops until the queue is empty, so entries added while it runs are applied too. Several
   * threads may drain at once; poll hands each entry to only one of them and returns null if
   * another thread took the last entry after the isEmpty check.
   */
  private void doApplyDBOperations()
  {
    while (!mDBOperationQueue.isEmpty())
    {
      DBOperation op = mDBOperationQueue.poll();
      if (op == null) {
        continue;
      }

      switch (op.mOperationType) {
      case DBOperation.ADD:
        addOperation(op.hostName, op.ip, op.dnsApnType, op.expires);
        break;
      case DBOperation.UPDATE:
        updateOperation(op.hostName, op.ip, op.dnsApnType, op.expires);
        break;
      case DBOperation.DELETE:
        deleteOperation(op.hostName, op.dnsApnType);
      }
    }
  }

  /**
   * Nothing reaches the database until this runs. Each call starts a new thread; if creating the
   * thread throws OutOfMemoryError, the queue is drained on the calling thread instead.
   */
  public void applyDBOperations()
  {
      try
      {
      new Thread( new Runnable() 
      {
          @Override
          public void run() 
          {
              doApplyDBOperations();
          }
      }).start();
      }
      catch (OutOfMemoryError error)
      {
          doApplyDBOperations();
          error.printStackTrace();
      }
  }
  
  /**
   * Clears the wait table, the memory cache and the whole database table; operations already
   * queued stay in the queue and are still applied on the next drain.
   */
  public void removeAllDns()
  {
    synchronized (dnsWaitTable) {
      dnsWaitTable.clear();
    }
    synchronized (this)
    {
      dnsCacheTable.clear();
    }
    try {
      MTTDBHelper.getInstance().clearTable("dnsnew");
    } catch (Exception e) {
    }
  }

  private int getDnsCount() {
    int oRet = -1;
    try
    {
      oRet = MTTDBHelper.getInstance().getRowCount("dnsnew");
    } catch (Exception e) {
    }
    return oRet;
  }

  private boolean hasCapacity() {
    return getDnsCount() < DNS_CAPACITY;
  }

  /**
   * For APN type 1 and host example.com the key is "1#example.com".
   */
  private String getDnsKey(String hostname, int dnsApnType)
  {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append(dnsApnType).append('#').append(hostname);

    return strBuf.toString();
  }

  /**
   * Builds the SQL filter for one host and APN type; for host a'b with type 2 it yields
   * HOSTNAME='a''b' and APN=2.
   */
  private String getWhereClause(String hostname, int dnsApnType)
  {
    StringBuffer whereClause = new StringBuffer(100);
    // Quotes are doubled so the host name stays inside the SQL string literal.
    whereClause.append("HOSTNAME").append("='").append(hostname.replace("'", "''")).append("' and ");
    whereClause.append("APN").append("=").append(dnsApnType).append("");
    return whereClause.toString();
  }

  /**
   * Returns the IP and expiry of the row at the given position, or null when the cursor is null or
   * the position is at or past the row count.
   */
  private DNSData cursor2Dns(Cursor cur, int position)
  {
    DNSData oRet = null;
    if ((cur != null) && (position < cur.getCount())) {
      cur.moveToPosition(position);
      oRet = new DNSData();
      oRet.ip = cur.getString(cur.getColumnIndexOrThrow("IP"));
      oRet.expires = cur.getLong(cur.getColumnIndexOrThrow("EXPIRES"));
    }
    return oRet;
  }

  /**
   * ID is put as null so SQLite assigns it on insert; returns null when the host or IP is null,
   * and callers check both beforehand.
   */
  private ContentValues dns2Values(String hostname, String strIP, int dnsApnType, long expires)
  {
    ContentValues values = null;
    if ((hostname != null) && (strIP != null)) {
      values = new ContentValues();
      values.putNull("ID");
      values.put("HOSTNAME", hostname);
      values.put("IP", strIP);
      values.put("APN", Integer.valueOf(dnsApnType));
      values.put("EXPIRES", Long.valueOf(expires));
    }
    return values;
  }

  /**
   * True only while a getIPAddress call is resolving the same host and APN type; false for a null
   * host.
   */
  public boolean isWaitDns(String hostName, int dnsApnType){
      boolean bRet = false;
      if (hostName != null)
          try{
              String dns_key = getDnsKey(hostName, dnsApnType);
              synchronized(dnsWaitTable){
                  if (dnsWaitTable.containsKey(dns_key))
                  {
                      bRet = true;
                      
                      if (MttLog.isEnableLog())
                      {
                        MttLog.v("dns", "===isWaitDns: hostName=" + hostName + ", dnsApnType=" + 
                          dnsApnType + ", return " + bRet);
                      }
                      
                      return bRet;
                  }
              }
          }
          catch(Exception e)
          {
          }
      
      if (MttLog.isEnableLog())
      {
        MttLog.v("dns", "===isWaitDns: hostName=" + hostName + ", dnsApnType=" + 
          dnsApnType + ", return " + bRet);
      }
      
      return bRet;
  }

  /**
   * A key that is already pending is left as is, so two concurrent lookups share one mark, and
   * whichever finishes first clears it through pullWaitDns.
   */
  private void putWaitDns(String hostName, int dnsApnType){
      if (MttLog.isEnableLog())
      {
        MttLog.v("dns", "===putWaitDns: hostName=" + hostName + ", dnsApnType=" + 
          dnsApnType);
      }
      if (hostName != null)
          try{
              String dns_key = getDnsKey(hostName, dnsApnType);
              synchronized(dnsWaitTable){
                  if (!dnsWaitTable.containsKey(dns_key))
                  {
                      dnsWaitTable.put(dns_key, 0);
                  }
              } 
          }
          catch(Exception e)
          {
          }
  }
  
  private void pullWaitDns(String hostName, int dnsApnType)
  {
    if (MttLog.isEnableLog())
    {
      MttLog.v("dns", "===pullWaitDns: hostName=" + hostName + ", dnsApnType=" + 
        dnsApnType);
    }
      if (hostName != null)
          try{
              String dns_key = getDnsKey(hostName, dnsApnType);
              synchronized(dnsWaitTable){
                  dnsWaitTable.remove(dns_key);
              } 
          }
          catch(Exception e)
          {
          }
  }
  
  /**
   * One pending database write, whose fields are set only in the constructor; DELETE entries carry
   * a null IP and an expiry of 0.
   */
  class DBOperation
  {
    private static final int ADD = 1;
    private static final int UPDATE = 2;
    private static final int DELETE = 3;
    private int mOperationType;
    private String hostName;
    private String ip;
    private int dnsApnType;
    private long expires;

    DBOperation(int operationType, String hostName, String ip, int dnsApnType, long expires)
    {
        mOperationType = 0;
      mOperationType = operationType;
      this.hostName = hostName;
      this.ip = ip;
      this.dnsApnType = dnsApnType;
      this.expires = expires;
    }
  }

  class DNSData
  {
      String ip = null;
      long expires = 0L;

      /**
       * An expiry of 0 means the entry never expires; otherwise it is expired once the expiry time
       * is earlier than the current time, e.g. now minus 1 ms.
       */
      public boolean isExpired()
      {
          return (expires != 0L) && (expires < System.currentTimeMillis());
      }
  }
}
