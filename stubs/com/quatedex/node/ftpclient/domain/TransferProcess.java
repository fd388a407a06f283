/*
 * Stand-in for the maker's FTP client library (com.quatedex.node.ftpclient), which can't be had:
 * the transfer progress that callers hand to an upload. The stand-in's upload does not report
 * progress into it.
 */
package com.quatedex.node.ftpclient.domain;

public class TransferProcess {
}
