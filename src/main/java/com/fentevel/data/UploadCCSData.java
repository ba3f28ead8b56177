/*
 * Holds six CCS-related values for one upload: search, master and master-content ids, a time
 * string, a numeric search return value and a flag. Every string defaults to "0", the return value
 * to -1 and the flag to false. The no-arg constructor sets those same defaults again, and the
 * other constructor overwrites all six fields without any checks.
 */
package com.fentevel.data;

public class UploadCCSData {
	private String searchID = "0";
	private String masterID = "0";
	private String masterContentID = "0";
	private String ccsTime = "0";
	/**
	 * Stays -1 until setRetCcsSearch or the full constructor supplies a value.
	 */
	private int retCcsSearch = -1;
	
	private boolean isCCS = false;
	
	public UploadCCSData() {
		searchID = "0";
		masterID = "0";
		masterContentID = "0";
		ccsTime = "0";
		retCcsSearch = -1;
		
		isCCS = false;
	}
	
	public UploadCCSData(
			String searchID,
			String masterID,
			String masterContentID,
			String ccsTime,
			int retCcsSearch,
			boolean isCCS) {
		
		this.searchID = searchID;
		this.masterID = masterID;
		this.masterContentID = masterContentID;
		this.ccsTime = ccsTime;
		this.retCcsSearch = retCcsSearch;
		
		this.isCCS = isCCS;
	}
	
	public void setSearchID(String searchID) {
		this.searchID = searchID;
	}
	
	public void setMasterID(String masterID) {
		this.masterID = masterID;
	}
	
	public void setMasterContentID(String masterContentID) {
		this.masterContentID = masterContentID;
	}
	
	public void setCcsTime(String ccsTime) {
		this.ccsTime = ccsTime;
	}
	
	public void setRetCcsSearch(int retCcsSearch) {
		this.retCcsSearch = retCcsSearch;
	}
	
	public void setIsCCS(boolean isCCS) {
		this.isCCS = isCCS;
	}
	
	public String getSearchID() {
		return this.searchID;
	}
	
	public String getMasterID() {
		return this.masterID;
	}
	
	public String getMasterContentID() {
		return this.masterContentID;
	}
	
	public String getCcsTime() {
		return this.ccsTime;
	}
	
	public int getRetCcsSearch() {
		return this.retCcsSearch;
	}
	
	public boolean getIsCCS() {
		return this.isCCS;
	}
	
}
