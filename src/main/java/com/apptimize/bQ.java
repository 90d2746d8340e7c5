package com.apptimize;

public class bQ {
}
