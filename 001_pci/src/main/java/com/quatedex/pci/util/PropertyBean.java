/*
 * Holds the configuration values that ConfigCache.initConfig copies from config.properties, plus a
 * licence string taken from the first line of request.crt. Every field is a String kept exactly as
 * read, so numeric-looking settings such as ports, sizes and timeouts must be parsed by whoever
 * uses them. Any field whose key is absent stays null.
 */
package com.quatedex.pci.util;

/**
 * 属性配置
 * 
 */
public class PropertyBean {
    
    /**
     * Filled from the key "dest.path".
     */
    private String destPath;
    
    /**
     * First line of request.crt, or "" when that resource is missing, empty or unreadable.
     */
    private String licence;
    
    /**
     * Filled from the key "task_handler.path".
     */
    private String thPath;
    
    /**
     * Filled from the key "data_receiver.path".
     */
    private String drPath;
    
    /**
     * Filled from the key "push.path".
     */
    private String pushPath;
    
    /**
     * Filled from the key "file_handler.path".
     */
    private String fileHandlerPath;
    
    /**
     * Filled from the key "access_token.path".
     */
    private String accessTokenPath;
    
    /**
     * Filled from the key "adress", spelled as the key is.
     */
    private String adress;
    
    private String strategy;
    
    private String className;
    
    /**
     * Set from the key "racNum" at load time; it may be replaced later through
     * ConfigCache.setRacNum, which synchronizes, whereas setRacNum here does not.
     */
    private String racNum;
    
    /**
     * Text of the key "reportSize"; reportUnitSize below comes from "reportUnitSize" the same way.
     */
    private String reportSize;
    
    private String reportUnitSize;
    
    /**
     * Text of the key "threadSize"; parse it before use.
     */
    private String threadSize;
    
    private String serverHandler;
    
    private String serverPort;
    
    private String serverNode;
    
    private String serverFileDir;
    
    /**
     * Text of the key "serverFileExpired", with no unit stated here.
     */
    private String serverFileExpired;
    
    /**
     * connectTimeout and readTimeout hold the text of their same-named keys, with no unit stated
     * here.
     */
    private String connectTimeout;
    
    private String readTimeout;
    
    /**
     * Leaves every field null until the setters run.
     */
    public PropertyBean(){
        
    }
    
    public String getThreadSize() {
		return threadSize;
	}

	public void setThreadSize(String threadSize) {
		this.threadSize = threadSize;
	}

	public String getServerHandler() {
		return serverHandler;
	}

	public void setServerHandler(String serverHandler) {
		this.serverHandler = serverHandler;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerNode() {
		return serverNode;
	}

	public void setServerNode(String serverNode) {
		this.serverNode = serverNode;
	}

	public String getServerFileDir() {
		return serverFileDir;
	}

	public void setServerFileDir(String serverFileDir) {
		this.serverFileDir = serverFileDir;
	}

	public String getServerFileExpired() {
		return serverFileExpired;
	}

	public void setServerFileExpired(String serverFileExpired) {
		this.serverFileExpired = serverFileExpired;
	}

	public String getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(String readTimeout) {
		this.readTimeout = readTimeout;
	}

	public String getReportSize() {
		return reportSize;
	}

	public void setReportSize(String reportSize) {
		this.reportSize = reportSize;
	}

	public String getReportUnitSize() {
		return reportUnitSize;
	}

	public void setReportUnitSize(String reportUnitSize) {
		this.reportUnitSize = reportUnitSize;
	}

	public String getRacNum() {
        return racNum;
    }
    
    public void setRacNum(String racNum) {
        this.racNum = racNum;
    }
    
    public String getClassName() {
        return className;
    }
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    public String getAdress() {
        return adress;
    }
    
    public void setAdress(String adress) {
        this.adress = adress;
    }
    
    public String getStrategy() {
        return strategy;
    }
    
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
    
    public String getLicence() {
        return licence;
    }
    
    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getThPath() {
        return thPath;
    }
    
    public void setThPath(String thPath) {
        this.thPath = thPath;
    }
    
    public String getDrPath() {
        return drPath;
    }
    
    public void setDrPath(String drPath) {
        this.drPath = drPath;
    }

    public String getPushPath() {
        return pushPath;
    }
    
    public void setPushPath(String pushPath) {
        this.pushPath = pushPath;
    }
    
    public String getFileHandlerPath() {
        return fileHandlerPath;
    }
    
    public void setFileHandlerPath(String fileHandlerPath) {
        this.fileHandlerPath = fileHandlerPath;
    }
    
    public String getAccessTokenPath() {
        return accessTokenPath;
    }
    
    public void setAccessTokenPath(String accessTokenPath) {
        this.accessTokenPath = accessTokenPath;
    }
    
    public String getDestPath() {
        return destPath;
    }
    
    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }
}
