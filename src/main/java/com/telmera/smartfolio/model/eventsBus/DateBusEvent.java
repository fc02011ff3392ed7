/*
 * Has no fields or methods, so only its type tells receivers anything.
 */
package com.telmera.smartfolio.model.eventsBus;

public class DateBusEvent {

}
