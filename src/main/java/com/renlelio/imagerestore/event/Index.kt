/*
 * Event payload carrying one integer index and nothing else.
 */
package com.renlelio.imagerestore.event

class Index(val index:Int)
