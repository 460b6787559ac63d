/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.example.administrator.mymuguapplication.bean.youxixiang;

public class Computer_xaingq {
}
