package com.quatato.encina.admin.jenconsole;

/**
 * Empty class with no members.
 */
class /*default*/ RecoveryOptionsPanel$1 {
}
