package com.prilavex.peiyin.callTeacher.foreigner;

import java.io.Serializable;

/**
 * Common base of the rows that share one list (teachers, groups and the adverts between them).
 */
public class CommonBean implements Serializable {
}
