/*
 * Callback interface with one method for success and one for failure.
 */
package com.cyrolix.ar.common;

public interface PermissionsListener {

    void onPermissionSuccess();
    void onPermissionFailure();

}
