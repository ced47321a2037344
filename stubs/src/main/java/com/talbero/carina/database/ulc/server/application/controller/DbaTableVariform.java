/* Stand-in for the host platform: only what the orders module uses. */

package com.talbero.carina.database.ulc.server.application.controller;

public class DbaTableVariform {
}
