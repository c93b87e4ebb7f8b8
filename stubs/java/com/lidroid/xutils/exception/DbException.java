// Stand-in for xUtils' DbException (com.lidroid.xutils, not served by Maven Central): a database failure reported by the stand-in DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
