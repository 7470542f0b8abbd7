package com.evtezo.tp.bto.evaluate;

/**
 * Reply of the may-evaluate check; only its status is read.
 */
public class EvaluateIsOkBean {

}
