/*
 * Event with no fields, whose class alone serves as the signal.
 */
package com.renlelio.imagerestore.event

class Marker
