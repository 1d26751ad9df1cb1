package com.fennonor.common.model;

/** Base class of the game's stored models. */
public abstract class AbstractModel {
}
