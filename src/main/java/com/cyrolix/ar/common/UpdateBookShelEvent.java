/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.cyrolix.ar.common;

public class UpdateBookShelEvent {
}
