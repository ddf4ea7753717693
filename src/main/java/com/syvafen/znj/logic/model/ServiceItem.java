/*
 * Declares no fields, so it carries no data beyond its type and serial version.
 */
package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 计数控件所属的服务
 */
public class ServiceItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
