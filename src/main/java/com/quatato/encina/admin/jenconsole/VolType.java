/*
 * Integer codes telling data volumes from log volumes.
 */
package com.quatato.encina.admin.jenconsole;

interface VolType {

    int DATA = 0;
    int LOG = 1;
}
