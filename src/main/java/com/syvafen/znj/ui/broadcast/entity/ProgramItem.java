/*
 * Serializable channel program type that declares no fields beyond its serialization version.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 频道节目
 */
public class ProgramItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
