/*
 * Stand-in for the terminal library paxapi (MonPrinter loads it before monprnjni,
 * which holds the printer calls),
 * which no registry serves.
 * Thin: every function hands its call on to the Java stand-in of the same name under
 * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.
 */
#include "jni_forward.h"

