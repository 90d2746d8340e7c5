package com.apptimize;

public class f2 {
}
