// Stand-in for Pentaho Kettle 3.x: runs "rows from a CSV file -> Jasper report output".
package org.pentaho.di.trans;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.core.row.ValueMetaInterface;
import org.pentaho.di.trans.step.BaseStep;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;

import com.selnotor.jasperreport.plugin.JasperReportingOutputMeta;

public class RunReport {
	public static void main(String[] args) throws Exception {
		JasperReportingOutputMeta meta = new JasperReportingOutputMeta();
		meta.setInputFilename(args[0]);
		meta.setOutputFilename(args[1]);
		meta.setOutputProcessorType(Integer.parseInt(args[2]));
		meta.setAddToResult(Boolean.parseBoolean(args[4]));
		String[] names = new String[args.length - 5];
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			String[] nameValue = args[5 + i].split("=", 2);
			names[i] = nameValue[0];
			values[i] = nameValue[1];
		}
		meta.setParameterNames(names);
		meta.setParameterValues(values);

		List<String> lines = Files.readAllLines(Paths.get(args[3]));
		RowMeta rowMeta = new RowMeta();
		List<Integer> types = new ArrayList<Integer>();
		for (String field : lines.get(0).split(",")) {
			String[] f = field.split(":");
			types.add(ValueMeta.getType(f[1]));
			rowMeta.addValueMeta(new ValueMeta(f[0], types.get(types.size() - 1), f.length > 2 ? Integer.parseInt(f[2]) : -1));
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split(",", -1);
			Object[] row = new Object[types.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = cells[i].isEmpty() ? null : parse(types.get(i), cells[i]);
			}
			rows.add(row);
		}

		BaseStep step = run(meta, rowMeta, rows);
		for (ResultFile resultFile : step.getResultFiles()) {
			System.out.println("Result file: " + resultFile.getFile());
		}
		System.exit(step.getErrors() > 0 ? 1 : 0);
	}

	private static Object parse(int type, String cell) throws Exception {
		switch (type) {
		case ValueMetaInterface.TYPE_NUMBER:
			return Double.valueOf(cell);
		case ValueMetaInterface.TYPE_INTEGER:
			return Long.valueOf(cell);
		case ValueMetaInterface.TYPE_BIGNUMBER:
			return new BigDecimal(cell);
		case ValueMetaInterface.TYPE_DATE:
			return new SimpleDateFormat("yyyy-MM-dd").parse(cell);
		case ValueMetaInterface.TYPE_BOOLEAN:
			return Boolean.valueOf(cell);
		default:
			return cell;
		}
	}

	public static BaseStep run(StepMetaInterface meta, RowMetaInterface rowMeta, List<Object[]> rows) throws InterruptedException {
		StepDataInterface data = meta.getStepData();
		BaseStep step = (BaseStep) meta.getStep(new StepMeta("Jasper report output"), data, 0, new TransMeta("RunReport"), new Trans());
		step.setInput(rowMeta, rows);
		if (step.init(meta, data)) {
			step.start();
			step.join();
		}
		return step;
	}
}
