/*
 * Prints each row of the T_RESULT_DATA table in a local H2 database to standard output, decoding
 * the binary RESULT column as UTF-8 text, and then prints the row count.
 */
package com.quatedex.pci.api.asyn;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.Driver;

public class TestLookData{

 public static void main(String[] args) throws Exception{
	 
	 // Creating the driver loads its class, which registers it with DriverManager before the
	 // connection is opened.
	 new Driver();
	 Connection conn = null;
	 
	 // The URL names a database file called test in the user's home directory.
	 conn = DriverManager.getConnection("jdbc:h2:~/test","sa","");
	 Statement s = conn.createStatement();
	 
	 String sql = "select TASK_ID,SERVICE_ID,DATE,RESULT from T_RESULT_DATA";	
	
	 ResultSet rs = s.executeQuery(sql);
	 int n =0;
	
	 while(rs.next()){
		 n++;
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append(new StringBuffer(" TASK_ID: ").append(rs.getString("TASK_ID")).toString());
		 sb.append(new StringBuffer(" SERVICE_ID: ").append(rs.getString("SERVICE_ID")).toString());
		 sb.append(new StringBuffer(" DATE: ").append(rs.getString("DATE")).toString());
		 
		 BufferedInputStream bin = new BufferedInputStream(rs.getBinaryStream("RESULT"));
		 byte[] b = new byte[4096];
		 ByteArrayOutputStream bout= new ByteArrayOutputStream();
         int x;
		 // Reads in 4096-byte chunks and writes only the x bytes actually read; read returns -1 at
		 // the end of the stream.
		 while ((x = bin.read(b)) != -1){
			 bout.write(b,0,x);
		 }
		 bout.close();
		 bin.close();
		 b = bout.toByteArray();
		 String str = new String(b,"UTF-8");
		 sb.append(new StringBuffer(" RESULT: ").append(str).toString());
		 System.out.println(sb);
	 }
	 // Prints the total number of rows read.
	 System.out.println(new StringBuffer("一共：").append(n).toString());
 }
}
