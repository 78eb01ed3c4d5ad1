// Stand-in for the Helpshift SDK's InstallException (plain, no network).
package com.helpshift.exceptions;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
