/*
 * Adds nothing of its own: instances carry CardControl's styling fields and methods unchanged.
 */
package com.fennetec.jalupapp;

class CardLearn extends CardControl {

}
