// Stand-in for the vivo push SDK exception com.vivo.push.util.VivoPushException, which no registry
// serves.
package com.vivo.push.util;

public class VivoPushException extends Exception {
}
