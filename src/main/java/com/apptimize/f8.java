package com.apptimize;

public class f8 {
}
