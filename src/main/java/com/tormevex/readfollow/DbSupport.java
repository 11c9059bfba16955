package com.tormevex.readfollow;

import com.tormevex.base.ETApplication;

import org.hsqldb.jdbc.JDBCDriver;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Base of the local-table data managers: one HSQLDB file database under the app's files dir, in
 * MySQL syntax mode so the tables' DDL (auto_increment, "limit from,size") runs as written.
 */
public class DbSupport {
    private static DbContext systemDbContext;

    public static synchronized DbContext getSystemDbContext() {
        if (systemDbContext == null) {
            File dir = new File(ETApplication.getInstance().getFilesDir(), "db");
            dir.mkdirs();
            String url = "jdbc:hsqldb:file:" + new File(dir, "system").getAbsolutePath() + ";sql.syntax_mys=true";
            try {
                systemDbContext = new DbContext(new JDBCDriver().connect(url, new Properties()));
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return systemDbContext;
    }

    /**
     * One connection, used by one caller at a time. SQL errors come back as RuntimeException, which
     * the table checks take to mean "missing".
     */
    public static class DbContext {
        private final Connection connection;

        DbContext(Connection connection) {
            this.connection = connection;
        }

        /** Each row as the selected columns in order, as strings. */
        public synchronized List<String[]> queryList(String sql, String[] args) {
            List<String[]> rows = new ArrayList<String[]>();
            try {
                PreparedStatement ps = prepare(sql, args);
                ResultSet rs = ps.executeQuery();
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
                ps.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            return rows;
        }

        public synchronized void execSQL(String sql) {
            try {
                Statement st = connection.createStatement();
                st.execute(sql);
                st.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        public synchronized void executeSQL(String sql, String[] args) {
            try {
                PreparedStatement ps = prepare(sql, args);
                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        private PreparedStatement prepare(String sql, String[] args) throws SQLException {
            PreparedStatement ps = connection.prepareStatement(sql);
            for (int i = 0; i < args.length; i++) {
                ps.setString(i + 1, args[i]);
            }
            return ps;
        }
    }
}
