/*
 * Condition group holding a mutable list of where-clauses and a fixed relation between them, AND
 * unless another is given.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.WhereClause;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre> 
 * 描述：条件组合，默认AND关系
 * </pre>
 */
public class DefaultFieldLogic implements FieldLogic {
	private final List<WhereClause> whereClauses = new ArrayList<WhereClause>();
	private final FieldRelation fieldRelation;

	public DefaultFieldLogic() {
		this(FieldRelation.AND);
	}

	public DefaultFieldLogic(FieldRelation fieldRelation) {
		this.fieldRelation = fieldRelation;
	}

	@Override
	public List<WhereClause> getWhereClauses() {
		// Returns the live list, so callers add conditions directly to it.
		return whereClauses;
	}

	public FieldRelation getFieldRelation() {
		return fieldRelation;
	}
}
