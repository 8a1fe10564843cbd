/*
 * Declares a final class with no members, so it carries no behavior.
 */
package com.cyvotia.app807195.orm;

public final class DaoManager {

}
