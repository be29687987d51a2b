/*
 * The one connection to an embedded Apache Derby database. setSystemHome names the folder and
 * the database, setBootPassword makes it an encrypted database opened with that boot password,
 * and initDatabase creates it on first use and runs the given create-table statement. Queries
 * come back as lists of row maps keyed by upper-case column names. Every database error is
 * passed on as SQLException, except in reopen and shutdown, which report or swallow it.
 */
package com.allaren.database;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.derby.jdbc.EmbeddedDriver;

public class DatabaseManager {

	/** Derby's SQL state for a create statement whose table is already there. */
	private static final String TABLE_EXISTS = "X0Y32"; //$NON-NLS-1$

	private static DatabaseManager instance = null;

	private final EmbeddedDriver driver = new EmbeddedDriver();

	private String systemHome;
	private String dbName;
	private String bootPassword;
	private Connection connection;

	private DatabaseManager() {
	}

	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	public void setSystemHome(String systemHome, String dbName) {
		this.systemHome = systemHome;
		this.dbName = dbName;
		new File(systemHome).mkdirs();
	}

	/**
	 * A null password leaves the database unencrypted.
	 */
	public void setBootPassword(String bootPassword) {
		this.bootPassword = bootPassword;
	}

	/**
	 * Opens the database, creating it when it is missing, and runs the create statement; a table
	 * that already exists is kept as it is.
	 */
	public void initDatabase(String createSql) throws SQLException {
		connect(true);
		Statement statement = connection.createStatement();
		try {
			statement.execute(createSql);
		} catch (SQLException e) {
			if (!TABLE_EXISTS.equals(e.getSQLState())) {
				throw e;
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * Opens the existing database again with the current boot password.
	 * @return whether the database could be opened
	 */
	public boolean reopen() {
		try {
			connect(false);
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Closes the connection and shuts the named database down, so that it has to be booted, and
	 * its password given, again.
	 */
	public void shutdown(String dbName) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			// the database goes down below all the same
		}
		connection = null;
		try {
			driver.connect(url(dbName) + ";shutdown=true", new Properties()); //$NON-NLS-1$
		} catch (SQLException e) {
			// Derby reports a successful shutdown as an exception
		}
	}

	public List executeQuery(String sql) throws SQLException {
		Statement statement = getConnection().createStatement();
		try {
			ResultSet resultSet = statement.executeQuery(sql);
			ResultSetMetaData metaData = resultSet.getMetaData();
			List rows = new Vector();
			while (resultSet.next()) {
				Map row = new Hashtable();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					Object value = resultSet.getObject(i);
					if (value != null) {
						row.put(metaData.getColumnLabel(i).toUpperCase(), value);
					}
				}
				rows.add(row);
			}
			return rows;
		} finally {
			statement.close();
		}
	}

	public int executeUpdate(String sql) throws SQLException {
		Statement statement = getConnection().createStatement();
		try {
			return statement.executeUpdate(sql);
		} finally {
			statement.close();
		}
	}

	private Connection getConnection() throws SQLException {
		if (connection == null) {
			throw new SQLException("The database " + dbName + " is not open"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return connection;
	}

	private void connect(boolean create) throws SQLException {
		Properties properties = new Properties();
		if (create) {
			properties.put("create", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (bootPassword != null) {
			properties.put("dataEncryption", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("bootPassword", bootPassword); //$NON-NLS-1$
		}
		Connection opened = driver.connect(url(dbName), properties);
		if (opened == null) {
			throw new SQLException("No database " + dbName); //$NON-NLS-1$
		}
		connection = opened;
	}

	private String url(String name) {
		return "jdbc:derby:" + new File(systemHome, name).getPath(); //$NON-NLS-1$
	}
}
