package com.dalrinex.sparrow.commons.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class CsvFactoryTest {

	@Test
	void officeCsvLoadsQuotedCellsAndStoresThemBack() throws Exception {
		Csv csv = CsvFactory.createOfficeCsv();
		csv.load(new BufferedReader(new StringReader("ID,NAME,COMMENT\r\nkim,\"Kim, A\",\"say \"\"hi\"\"\nnext\"\r\nlee,,\r\n")));
		assertEquals(3, csv.getRows());
		assertEquals(3, csv.getColumns());
		assertEquals("Kim, A", csv.get(1, 1));
		assertEquals("say \"hi\"\nnext", csv.get(1, 2));
		assertEquals("", csv.get(2, 1));
		assertNull(csv.get(5, 0));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		csv.store(out);
		Csv again = CsvFactory.createOfficeCsv();
		again.load(new BufferedReader(new StringReader(out.toString())));
		assertEquals(csv.getContents(), again.getContents());
	}
}
