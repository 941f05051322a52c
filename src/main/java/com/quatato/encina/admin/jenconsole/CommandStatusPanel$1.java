package com.quatato.encina.admin.jenconsole;

/**
 * Empty placeholder class with no members.
 */
class CommandStatusPanel$1 {}
