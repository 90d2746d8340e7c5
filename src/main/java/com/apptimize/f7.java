package com.apptimize;

public class f7 {
}
