/*
 * JUnit 3 test that reads an XML message from a fixed local file into one string and passes it to
 * MessageFormatChecker.check, so the test passes only if check throws nothing.
 */
package com.quatedex.pci.check;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import junit.framework.TestCase;

import oracle.xml.parser.schema.XSDException;

import org.xml.sax.SAXException;

public class MessageFormatCheckerTest extends TestCase {
    
    public String readMessage() throws IOException {
        File file = new File("D:/someuser/Document/设计文档/报文格式/taskBody.xml");

        FileReader fileReader = new FileReader(file);
        BufferedReader bReader = new BufferedReader(fileReader);
        
        StringBuffer sb = new StringBuffer();
        String tempStr = null;
        
        try {
            // readLine drops line terminators, so the lines are joined with no separator between
            // them.
            while((tempStr = bReader.readLine()) != null) {
                sb.append(tempStr);
            }
        } finally {
            // Closing in finally releases the reader even when a read fails.
            bReader.close();
        }
        
        return sb.toString();
    }

    public void testCheck() throws IOException, SAXException, XSDException {
        MessageFormatChecker mfc = new MessageFormatChecker();
        // The text is encoded as GBK and then decoded with the platform default charset, so
        // non-ASCII characters come back unchanged only when that default is GBK.
        mfc.check(new String(this.readMessage().getBytes("GBK")));
    }
    
}
