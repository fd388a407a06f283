/*
 * Stores packed messages as rows of an H2 table keyed by task id and service id. Each public
 * method opens its own JDBC connection and releases it through the shared close helper. insert
 * creates the table when it is missing. It then saves the message bytes, decoded as UTF-8, into a
 * CLOB with FLAG '0' and a yyyyMMddHHmmss timestamp. query reads that column back into a new
 * PackMessageHandler and sets FLAG to '1'. Every delete variant removes only rows whose FLAG is
 * '1', so within this class a row becomes deletable only after a successful query.
 */
package com.quatedex.pci.cache.impl;

import com.quatedex.pci.cache.ICache;
import com.quatedex.pci.message.PackMessageHandler;
import com.quatedex.pci.message.SubMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 数据库管理类
 */
public class DataBaseCache implements ICache {

	private Logger log = Logger.getLogger("normallog");
	// 要连接的数据库URL
	private static final String URL = "jdbc:h2:~/test";
	// 连接的数据库时使用的用户名
	private static final String USERNAME = "sa";
	// 连接数据库时使用的密码
	private static final String PASSWORD = "";
	static {
		try {
			// Registers the H2 driver so DriverManager can resolve the jdbc:h2 URL; a failure here
			// is ignored and only shows up later as a getConnection error.
			Class.forName("org.h2.Driver");
		} catch (Exception e) {
		}
	}

	/**
	 * Closes only the statement and result set; the connection belongs to the caller. Any error
	 * returns silently, so a missing table surfaces later as a failed INSERT.
	 */
	private void createTable(Connection conn) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn
					.prepareStatement("SELECT * FROM INFORMATION_SCHEMA.TABLES  where table_name ='T_RESULT_DATA'");
			rs = ps.executeQuery();
			// 表不存在时才创建
			if (!rs.next()) {
				// The lookup statement is closed before ps is reused, because the finally block
				// only sees the last statement assigned to ps.
				ps.close();
				ps = conn.prepareStatement("create table T_RESULT_DATA("
						+ "TASK_ID varchar(32) not null,"
						+ "\tSERVICE_ID varchar(12) not null,"
						+ "\tFLAG CHAR(1) DEFAULT('0') not null,"
						+ "\tRESULT clob ," + "\tDATE varchar(14)," + "primary key ("
						+ "TASK_ID" + " ," + "SERVICE_ID" + "))");
				ps.execute();
			}
		} catch (Exception e) {
			return;
		} finally {
			close(null, ps, rs);
		}
	}

	@Override
	public void insert(String taskId, String serviceId, PackMessageHandler ph) {
		Connection conn = null;
		PreparedStatement ps = null;
		InputStream in = null;
		InputStreamReader streamReader = null;
		try {
			conn = DriverManager.getConnection(URL, USERNAME, PASSWORD);
			// Only insert creates the table, so a query or delete made before the first insert
			// fails with a missing-table error.
			createTable(conn);
			ps = conn
					.prepareStatement("INSERT INTO T_RESULT_DATA(TASK_ID,SERVICE_ID,FLAG,RESULT,DATE) VALUES(?,?,?,?,?)");

			ps.setString(1, taskId);
			ps.setString(2, serviceId);
			// New rows start at FLAG '0', which keeps them out of every delete until query marks
			// them.
			ps.setString(3, "0");
			// The fixed-width yyyyMMddHHmmss form sorts as text in time order, which the DATE < ?
			// comparison in delete(int) depends on.
			ps.setString(5, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			
			ph.tranparse();
			in = new ByteArrayInputStream(ph.getMessageByte());
			// The message is UTF-8; the reader is read to its end.
			streamReader = new InputStreamReader(in, "UTF-8");
			ps.setCharacterStream(4, streamReader);
			// A second insert with the same task and service id breaks the primary key; the error
			// is logged and the stored row stays unchanged.
			ps.executeUpdate();
		} catch (Exception sqle) {
			log.error("保存报文出错：" + sqle.getMessage());
		} finally {
			close(conn, ps, null);
		}
	}

	@Override
	public PackMessageHandler query(String taskId, String serviceId)
			throws Exception {
		PackMessageHandler ph = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		BufferedInputStream bin = null;
		ByteArrayOutputStream bout = null;
		// b first serves as the read buffer and is later replaced by the full message bytes.
		byte[] b = new byte[4096];
		try {
			conn = DriverManager.getConnection(URL, USERNAME, PASSWORD);
			String sql = "select RESULT from T_RESULT_DATA where TASK_ID = ? AND SERVICE_ID = ?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, taskId);
			ps.setString(2, serviceId);
			rs = ps.executeQuery();
			// With no matching row, ph stays null, null is returned and no flag is updated.
			if(rs.next()){
				InputStream in =rs.getBinaryStream(1);
				if(in !=null){
					bin = new BufferedInputStream(in);
					bout = new ByteArrayOutputStream();
				}
			}
			if(bout !=null){
				int n =-1;
				// 循环读取，直到流结束
				while((n = bin.read(b)) !=-1){
					bout.write(b, 0, n);
				}
				bin.close();
				bout.close();
				b = bout.toByteArray();
			}
			// Only a non-empty stored message yields a handler and marks the row read; an empty
			// value returns null and leaves FLAG at '0'.
			if(bout != null && b.length>0){
				ph = new PackMessageHandler();
				ph.setBtMessage(b);
				rs.close();
				ps.close();
				ps = conn
						.prepareStatement("update T_RESULT_DATA set FLAG=? WHERE TASK_ID = ? AND SERVICE_ID = ?");
				ps.setString(1, "1");
				ps.setString(2, taskId);
				ps.setString(3, serviceId);
				ps.executeUpdate();
			}
		} catch (Exception sqle) {
			// Callers get a plain Exception carrying only the message text of the underlying
			// error.
			throw new Exception("查询报文出错：" + sqle.getMessage());
		} finally {
			close(conn, ps, rs);
		}
		return ph;
	}

	@Override
	public void delete(int minute) {
		Connection conn = null;
		PreparedStatement ps = null;
		Calendar calendar = Calendar.getInstance();
		// Example: with minute 30 at 14:00:00, the cutoff string ends in 133000, and only rows
		// stamped before it are removed.
		calendar.add(Calendar.MINUTE, -1 * minute);
		String time = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(calendar.getTime());
		try {
			conn = DriverManager.getConnection(URL, USERNAME, PASSWORD);
			String sql = "delete from T_RESULT_DATA where DATE < ? and FLAG=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, time);
			ps.setString(2, "1");
			ps.executeUpdate();
		} catch (Exception sqle) {
			log.error("删除" + minute + "分钟前的报文出错：" + sqle.getMessage());
		} finally {
			close(conn, ps, null);
		}
	}

	@Override
	public void delete(String taskId, String serviceId) {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DriverManager.getConnection(URL, USERNAME, PASSWORD);
			String sql = "delete from T_RESULT_DATA where TASK_ID =? AND SERVICE_ID = ? and FLAG=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, taskId);
			ps.setString(2, serviceId);
			ps.setString(3, "1");
			ps.executeUpdate();
		} catch (Exception sqle) {
			log.error("删除指定的报文出错：" + sqle.getMessage());
		} finally {
			close(conn, ps, null);
		}
	}

	@Override
	public void delete(String taskId) {
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = DriverManager.getConnection(URL, USERNAME, PASSWORD);
			String sql = "delete from T_RESULT_DATA where TASK_ID =?  and FLAG=?";
			ps = conn.prepareStatement(sql);
			ps.setString(1, taskId);
			ps.setString(2, "1");
			ps.executeUpdate();
		} catch (Exception sqle) {
			log.error("删除指定的报文出错：" + sqle.getMessage());
		} finally {
			close(conn, ps, null);
		}
	}

	/**
	 * Closes resources in the reverse order of opening and skips null arguments. Each close
	 * swallows its own error, so one failure does not stop the others.
	 */
	private void close(Connection conn, PreparedStatement ps, ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
			}
		}
		if (ps != null) {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs a sample query and prints the handler, or null when no row matches.
	 */
	public static void main(String[] args) throws Exception {		
		SubMessage sm = new SubMessage();
		sm.setMessageBody("4f5d64afs5f4s56f465f1sd62f46f54df654sdf64f65sa4f6");
		System.out.println(new DataBaseCache().query("C00-10454651201", ""));
	}
}
