/*
 * One account record of the accounts table: the generated id, account name, user name, password,
 * comment and the created and last-modified times in epoch milliseconds.
 */
package com.allaren.rcp.passwordmanager.storage;

public class AccountBean {

	private int id;
	private String account;
	private String userName;
	private String password;
	private String comment;
	private long createdTime;
	private long lastModified;

	/** A new account is created and last modified now. */
	public AccountBean() {
		createdTime = lastModified = System.currentTimeMillis();
	}

	public AccountBean(int id, String account, String userName, String password, String comment,
			long createdTime, long lastModified) {
		this.id = id;
		this.account = account;
		this.userName = userName;
		this.password = password;
		this.comment = comment;
		this.createdTime = createdTime;
		this.lastModified = lastModified;
	}

	public int getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
