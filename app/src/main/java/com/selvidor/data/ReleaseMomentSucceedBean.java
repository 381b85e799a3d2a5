/*
 * Carries only the string ID of a moment returned after publishing; the class defines no parsing
 * of its own.
 */
package com.selvidor.data;

public class ReleaseMomentSucceedBean extends BaseDataBean {

    /**
     * momentsId
     */
    public String momentsId;

}
