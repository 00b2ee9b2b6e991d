/*
 * Serves buffered Kettle rows to JasperReports as a cursor. next() moves through the list starting
 * before the first row. getFieldValue() finds each report field by name in the row metadata and
 * converts the current row's value by its Kettle type, with null numbers, integers and booleans
 * becoming zero or false.
 */
package com.selnotor.jasperreport.plugin;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.pentaho.di.core.exception.KettleValueException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMetaInterface;

public class CommonDataSource implements JRDataSource {

	RowMetaInterface inputRowMeta;
	List<Object[]> rows;
	/**
	 * Starts at -1 so the first next() lands on row 0; getFieldValue must only run after next()
	 * has returned true.
	 */
	int currentRowIndex ;
	public CommonDataSource(RowMetaInterface rm,List<Object[]> rows){
		this.inputRowMeta = rm;
		this.rows = rows;
		currentRowIndex = -1;
	}
	
	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Object[] rowdata = rows.get(currentRowIndex);
		Object valuedata = null;
		String reportfieldname = field.getName();
		int fieldPosition = inputRowMeta.indexOfValue(reportfieldname);
		// A report field with no matching stream field fails the fill instead of yielding null.
		if(fieldPosition == -1){
			throw new JRException("field name in report defination not found: "+reportfieldname);
		}
		ValueMetaInterface valueMeta = 	inputRowMeta.searchValueMeta(reportfieldname);
		try{
		switch(valueMeta.getType()){
		case ValueMetaInterface.TYPE_BIGNUMBER:
			valuedata = valueMeta.getNumber(rowdata[fieldPosition]==null?new Double(0.0):rowdata[fieldPosition]);
			break;
		case ValueMetaInterface.TYPE_NUMBER:
			valuedata = valueMeta.getNumber(rowdata[fieldPosition]==null?new Double(0.0):rowdata[fieldPosition]);
			break;
		case ValueMetaInterface.TYPE_INTEGER:
			valuedata = valueMeta.getInteger(rowdata[fieldPosition]==null?new Long(0):rowdata[fieldPosition]);
			break;
		case ValueMetaInterface.TYPE_STRING:
			// truncate the string to the field length, if one is set
			if(valueMeta.getLength() > 0 && valueMeta.getString(rowdata[fieldPosition]) != null && valueMeta.getLength() < valueMeta.getString(rowdata[fieldPosition]).length()){
				// For example, length 5 and value Springfield gives Sprin; a length of 0 or less
				// means no limit.
				valuedata =valueMeta.getString(rowdata[fieldPosition]).substring(0, valueMeta.getLength());
			}else{
				valuedata = valueMeta.getString(rowdata[fieldPosition]);
			}
				
			break;
		case ValueMetaInterface.TYPE_BOOLEAN:
			valuedata = valueMeta.getBoolean(rowdata[fieldPosition]==null?Boolean.FALSE:rowdata[fieldPosition]);
			break;
		case ValueMetaInterface.TYPE_DATE:
			valuedata = valueMeta.getDate(rowdata[fieldPosition]);
			break;
		// Any other Kettle type yields null.
		default:
			break;		
		}
		}catch(KettleValueException ex){
			ex.printStackTrace();
			throw new JRException("error ocured when get value, cause:: "+ex.getCause());
		}
		return valuedata;
	}

	@Override
	public boolean next() throws JRException {
		// The post-increment compares the old index: with 2 rows, -1<1 and 0<1 return true and
		// move to rows 0 and 1, then 1<1 returns false. An empty list short-circuits, so the index
		// never moves.
		if(rows.size() > 0 && currentRowIndex++ < rows.size() -1)
			return true;
		return false;
	}

}
