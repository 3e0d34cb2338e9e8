/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.veltevel.model;

public class TopModel {
}
