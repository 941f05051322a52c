package com.quatato.encina.admin.jenconsole;

    /**
     * Holds no members and is not referenced by any code here.
     */
    class InvokeLaterQueue$1 {
}
