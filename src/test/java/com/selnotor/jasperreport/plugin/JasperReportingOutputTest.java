/*
 * Runs the report step through RunReport.run on an in-memory table of six typed columns and two
 * rows, the second null apart from its name, then checks written files, result files, error counts
 * and the stop flag. Each test gets a fresh temporary folder with a copy of example/report.jrxml,
 * and the REPORT_TITLE system property feeds the ${REPORT_TITLE} parameter value.
 * commonDataSourceRules reads CommonDataSource directly to pin its value conversions.
 */
package com.selnotor.jasperreport.plugin;

import static org.junit.Assert.*;
import static org.pentaho.di.core.row.ValueMetaInterface.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.trans.RunReport;
import org.pentaho.di.trans.step.BaseStep;

public class JasperReportingOutputTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final Date DAY = new GregorianCalendar(2026, 0, 15).getTime();
	private final RowMeta rowMeta = new RowMeta();
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private File design;

	@Before
	public void setUp() throws Exception {
		System.setProperty("REPORT_TITLE", "Sales");
		String[] names = { "name", "amount", "count", "total", "day", "paid" };
		int[] types = { TYPE_STRING, TYPE_NUMBER, TYPE_INTEGER, TYPE_BIGNUMBER, TYPE_DATE, TYPE_BOOLEAN };
		for (int i = 0; i < names.length; i++) {
			// Only name gets a length, 5; the expected Alexa shows Alexander cut to that length.
			rowMeta.addValueMeta(new ValueMeta(names[i], types[i], i == 0 ? 5 : -1));
		}
		rows.add(new Object[] { "Alexander", 1.5, 3L, new BigDecimal("4.50"), DAY, true });
		rows.add(new Object[] { "Bo", null, null, null, null, null });
		design = new File(tmp.getRoot(), "report.jrxml");
		// Resolved against the working directory, so tests must start from the folder holding
		// example.
		Files.copy(new File("example/report.jrxml").toPath(), design.toPath());
	}

	private BaseStep run(File design, int type, boolean addToResult) throws Exception {
		JasperReportingOutputMeta meta = new JasperReportingOutputMeta();
		meta.setInputFilename(design.getPath());
		meta.setOutputFilename(out(type).getPath());
		meta.setOutputProcessorType(type);
		meta.setAddToResult(addToResult);
		meta.setParameterNames(new String[] { "TITLE", "YEAR" });
		meta.setParameterValues(new String[] { "${REPORT_TITLE}", "2026" });
		return RunReport.run(meta, rowMeta, rows);
	}

	private File out(int type) {
		return new File(tmp.getRoot(), "report." + type);
	}

	private String read(int type) throws Exception {
		// ISO-8859-1 turns each byte into one char, so binary outputs such as PDF can be matched
		// with startsWith.
		return new String(Files.readAllBytes(out(type).toPath()), "ISO-8859-1");
	}

	private Object value(CommonDataSource dataSource, String name) throws JRException {
		JRDesignField field = new JRDesignField();
		field.setName(name);
		return dataSource.getFieldValue(field);
	}

	@Test
	public void reportFromStreamWithParameters() throws Exception {
		// List equality on Object[] compares by identity, so this checks the step passes on the
		// very same row objects in order.
		assertEquals(rows, run(design, 5, false).getOutputRows());
		// Type 5 writes comma-separated text; the title resolves to Sales, null numbers print as
		// zeros, a null date as empty and a null boolean as false.
		assertEquals("Sales 2026,,,,,\nAlexa,1.5,3,4.5,2026-01-15,true\nBo,0.0,0,0.0,,false\n", read(5));
	}

	@Test
	public void outputFormats() throws Exception {
		// The empty prefix for type 6 accepts anything; the contains check below covers it.
		String[] starts = { "%PDF", "<html", "\u00d0\u00cf\u0011\u00e0", "<?xml", "Sales", "", "{\\rtf" };
		for (int type = 1; type <= 7; type++) {
			run(design, type, false);
			assertTrue("type " + type, read(type).startsWith(starts[type - 1]));
		}
		assertTrue(read(2).contains("Alexa") && read(6).contains("Alexa"));
		assertTrue(new File(tmp.getRoot(), "report").isDirectory());
		// Type 8 is unknown and must count one error.
		assertEquals(1, run(design, 8, false).getErrors());
	}

	@Test
	public void designCompiledUsedOrMissing() throws Exception {
		run(design, 5, false);
		File jasper = new File(tmp.getRoot(), "report.jasper");
		assertTrue(jasper.exists());
		// A design in the working directory has a path with no parent folder; both files are
		// removed before asserting.
		File bare = new File("bare.jrxml");
		Files.copy(design.toPath(), bare.toPath());
		BaseStep bareStep = run(bare, 5, false);
		bare.delete();
		new File("bare.jasper").delete();
		assertEquals(0, bareStep.getErrors());
		Files.write(design.toPath(), "<jasperReport/>".getBytes());
		// Dating the broken design 9 s after the .jasper forces a recompile, which must fail.
		design.setLastModified(jasper.lastModified() + 9000);
		assertEquals(1, run(design, 5, false).getErrors());
		design.delete();
		out(5).delete();
		run(jasper, 5, false);
		assertTrue(read(5).contains("Alexa"));
		out(5).delete();
		// The design is now gone though report.jasper remains, so the step must fail, stop and
		// write nothing.
		BaseStep step = run(design, 5, false);
		assertEquals(1, step.getErrors());
		assertTrue(step.isStopped());
		assertFalse(out(5).exists());
	}

	@Test
	public void resultFiles() throws Exception {
		assertEquals(out(1).getAbsolutePath(), run(design, 1, true).getResultFiles().get(0).getFile().getName().getPath());
		assertTrue(run(design, 1, false).getResultFiles().isEmpty());
	}

	@Test
	public void noRowsNoReport() throws Exception {
		rows.clear();
		assertEquals(0, run(design, 1, false).getErrors());
		assertFalse(out(1).exists());
	}

	@Test
	public void commonDataSourceRules() throws Exception {
		// A one-column row whose Integer sits where the name String is declared.
		rows.add(new Object[] { 7 });
		final CommonDataSource dataSource = new CommonDataSource(rowMeta, rows);
		assertTrue(dataSource.next());
		assertEquals("Alexa", value(dataSource, "name"));
		// BigDecimal 4.50 comes back as Double 4.5.
		assertEquals(4.5, value(dataSource, "total"));
		assertEquals(true, value(dataSource, "paid"));
		assertSame(DAY, value(dataSource, "day"));
		assertTrue(dataSource.next());
		assertEquals(0L, value(dataSource, "count"));
		assertEquals(0.0, value(dataSource, "total"));
		assertEquals(false, value(dataSource, "paid"));
		assertThrows(JRException.class, () -> value(dataSource, "missing"));
		assertTrue(dataSource.next());
		// The Integer fails ValueMeta's String cast and surfaces as JRException.
		assertThrows(JRException.class, () -> value(dataSource, "name"));
		assertFalse(dataSource.next());
	}
}
