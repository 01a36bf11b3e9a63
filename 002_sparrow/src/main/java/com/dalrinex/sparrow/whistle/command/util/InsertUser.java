/*
 * Imports user accounts from a CSV file into the user table, and can write users back out as CSV
 * under the same header. main resolves the file path and an optional encoding, then run calls
 * parseCsv. parseCsv reads the whole file, skips blank rows and a header row, trims cells,
 * computes a salt and encrypted password for each row and validates the result. It collects every
 * row error and throws once at the end, so no user is inserted unless all rows pass; run then
 * hands the full list to SparrowUserDao in one call.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.csv.Csv;
import com.dalrinex.sparrow.commons.csv.CsvFactory;
import com.dalrinex.sparrow.commons.csv.CsvParsingException;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.UserEncrypter;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.dto.UserCsvDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class InsertUser implements SparrowLogger {
	/**
	 * Header labels used only by convertCsv; parseCsv ignores them and reads columns by position 0
	 * to 6 in this same order.
	 */
	private static final String ID = "*USER_ID(40)";

	private static final String NAME = "*NAME(40)";

	private static final String PASSWORD = "*PASSWORD";

	private static final String EMAIL = "E-MAIL(40)";

	private static final String ROLE = "*ROLE(1=Admin 2=General)";

	private static final String COMMENT = "COMMENT(500)";

	private static final String LANGUAGE = "*LANGUAGE(en ko)";

	/**
	 * Returns the number of users inserted, or -1 for a parse error, a missing file, an empty
	 * result, or an insert the DAO rejects by returning the failing ID.
	 */
	private int run(File fileCsv, String encoding) {
		List<UserCsvDto> listUser = null;
		try {
			listUser = parseCsv(fileCsv, encoding);
			if (listUser == null || listUser.size() == 0) {
				return -1;
			}
		} catch (CsvParsingException e) {
			Color.println("\u001b[31;1m", e.getMessage());
			return -1;
		} catch (FileNotFoundException e) {
			Color.println("\u001b[31;1m", e.getMessage());
			return -1;
		}

		SparrowUserDao sparrowUserDao = new SparrowUserDao();
		String errorId = sparrowUserDao.insertSparrowUser(listUser);
		if (errorId == null) {
			return listUser.size();
		}

		Color.println("\u001b[31;1m", "Insert failed. (ID : " + errorId + ")");
		return -1;
	}

	/**
	 * Row 0 is the header and user i goes to row i + 1. The password column is always written
	 * empty, so a file produced here fails parseCsv's password check until passwords are filled
	 * in.
	 */
	public String convertCsv(List<UserCsvDto> listUserCsvDto) {
		if (listUserCsvDto == null) {
			return null;
		}

		Csv csv = CsvFactory.createOfficeCsv();

		csv.add(0, 0, ID);
		csv.add(0, 1, NAME);
		csv.add(0, 2, PASSWORD);
		csv.add(0, 3, EMAIL);
		csv.add(0, 4, ROLE);
		csv.add(0, 5, COMMENT);
		csv.add(0, 6, LANGUAGE);

		UserCsvDto dto = null;
		for (int i = 0; i < listUserCsvDto.size(); i++) {
			dto = listUserCsvDto.get(i);

			csv.add(i + 1, 0, dto.getSparrowUserId());
			csv.add(i + 1, 1, dto.getName());
			csv.add(i + 1, 2, "");
			csv.add(i + 1, 3, dto.getEmail());
			csv.add(i + 1, 4, dto.getRoleCode());
			csv.add(i + 1, 5, dto.getComments());
			csv.add(i + 1, 6, dto.getLanguage());
		}

		return csv.getContents();
	}

	/**
	 * Closes the given stream itself. A null or empty encoding falls back to EUC-KR. Load errors
	 * are only logged, and parsing goes on with whatever the Csv object holds.
	 */
	public List<UserCsvDto> parseCsv(InputStream is, String encoding, boolean createEncrypedPassword) throws CsvParsingException {
		Csv csv = null;
		BufferedReader in = null;
		try {
			csv = CsvFactory.createOfficeCsv();

			in = new BufferedReader(new InputStreamReader(is, StringUtils.isEmpty(encoding) ? "EUC-KR" : encoding));

			csv.load(in);
		} catch (Exception e) {
			logger.error(e, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}

		List<UserCsvDto> listUser = new ArrayList<UserCsvDto>();

		// Reached only when createOfficeCsv itself threw; the caller then gets an empty list and
		// run reports failure.
		if (csv == null) {
			return listUser;
		}

		UserCsvDto sparrowUserDto = null;

		String sparrowUserId = null;
		String name = null;

		String password = null;
		String salt = null;
		String cryptedPassword = null;

		String email = null;
		String roleCode = null;
		String comments = null;
		String language = null;

		String errorMsg = null;
		StringBuilder errorMsgs = new StringBuilder();

		boolean emptyRow = false;

		StringBuilder sbRow = new StringBuilder();

		Set<String> setId = new HashSet<String>();

		try {
			for (int i = 0; i < csv.getRows(); i++) {
				emptyRow = true;
				for (int j = 0; j < csv.getColumns(); j++) {
					if (!StringUtils.isEmpty(csv.get(i, j))) {
						emptyRow = false;
						break;
					}
				}
				if (emptyRow) {
					continue;
				}

				// Only row 0 can be the header: its cells are joined, lowercased and must contain
				// "user", "password" and "role". The labels from convertCsv pass this, since
				// "*user_id(40)" and "*password" and "*role(..." are among them; any other row 0
				// is parsed as data.
				if (i == 0) {
					for (int j = 0; j < csv.getColumns(); j++) {
						sbRow.append(csv.get(i, j));
					}

					String row = sbRow.toString().toLowerCase();

					if (row.contains("user") && row.contains("password") && row.contains("role")) {
						continue;
					}
				}

				// Uses the raw, untrimmed cell, so " a" and "a" count as different IDs. A
				// duplicate is recorded as an error but the row is still built and validated.
				if (setId.add(csv.get(i, 0)) == false) {
					errorMsgs.append("Row[").append(i).append("] [ ").append(csv.get(i, 0)).append("] : Duplicate ID").append(Constant.LINE_SEP);
				}

				sparrowUserId = csv.get(i, 0);
				name = csv.get(i, 1);

				password = csv.get(i, 2);
				setTrimNull(password);

				if (createEncrypedPassword) {
					// The salt is derived from the ID and the untrimmed password, both taken
					// before trimming; the File overload always passes true here.
					salt = UserEncrypter.getInstance().getSalt(sparrowUserId, password);
					cryptedPassword = UserEncrypter.getInstance().getCryptedPassword(salt, password);
				}

				email = csv.get(i, 3);
				roleCode = csv.get(i, 4);
				comments = csv.get(i, 5);
				language = csv.get(i, 6);

				// Trimming turns blank cells into null so the isEmpty checks in
				// validSparrowUserDto catch them. language is not trimmed, so it must be exactly
				// "ko" or "en".
				sparrowUserId = setTrimNull(sparrowUserId);
				name = setTrimNull(name);
				email = setTrimNull(email);
				cryptedPassword = setTrimNull(cryptedPassword);
				salt = setTrimNull(salt);
				roleCode = setTrimNull(roleCode);
				comments = setTrimNull(comments);

				sparrowUserDto = new UserCsvDto(sparrowUserId, name, email, password, cryptedPassword, salt, roleCode, comments, language);

				errorMsg = validSparrowUserDto(sparrowUserDto);
				if (errorMsg == null) {
					listUser.add(sparrowUserDto);
				} else {
					errorMsgs.append("Row[").append(i).append("] : ").append(errorMsg).append(Constant.LINE_SEP);
				}
			}
		} catch (Exception e) {
			throw new CsvParsingException("Parsing error.");
		}

		// Every failing row adds its own line, e.g. "Row[3] : Wrong role code (5)." for a role of
		// 5 in the fourth CSV row, counting from zero including the header.
		if (errorMsgs.length() > 0) {
			throw new CsvParsingException("Parsing error : " + errorMsgs.toString());
		}

		return listUser;
	}

	private List<UserCsvDto> parseCsv(File fileCsv, String encoding) throws CsvParsingException, FileNotFoundException {
		return parseCsv(new FileInputStream(fileCsv), encoding, true);
	}

	/**
	 * Returns the message of the first rule that fails, or null when all pass. The rules are: ID
	 * and name present and at most 40 characters, e-mail at most 40 when present, role "1" or "2",
	 * comments at most 500, language "ko" or "en", and a non-empty password. A null language
	 * throws at its equals call, and that exception is turned into a message.
	 */
	private String validSparrowUserDto(UserCsvDto sparrowUserDto) {
		if (sparrowUserDto == null) {
			return "NULL";
		}

		try {
			if (StringUtils.isEmpty(sparrowUserDto.getSparrowUserId())) {
				return "ID is empty.";
			}
			if (sparrowUserDto.getSparrowUserId().length() > 40) {
				return "ID (" + sparrowUserDto.getSparrowUserId() + ") is too long.";
			}

			if (StringUtils.isEmpty(sparrowUserDto.getName())) {
				return "Name is empty.";
			}
			if (sparrowUserDto.getName().length() > 40) {
				return "Name (" + sparrowUserDto.getName() + ") is too long.";
			}

			if (!StringUtils.isEmpty(sparrowUserDto.getEmail()) && sparrowUserDto.getEmail().length() > 40) {
				return "E-mail (" + sparrowUserDto.getEmail() + ") is too long.";
			}

			if (StringUtils.isEmpty(sparrowUserDto.getRoleCode())) {
				return "Role code is empty.";
			}
			if (!sparrowUserDto.getRoleCode().equals("1") && !sparrowUserDto.getRoleCode().equals("2")) {
				return "Wrong role code (" + sparrowUserDto.getRoleCode() + ").";
			}

			if (!StringUtils.isEmpty(sparrowUserDto.getComments()) && sparrowUserDto.getComments().length() > 500) {
				return "Comments (" + sparrowUserDto.getComments() + ") is too long.";
			}

			if (!sparrowUserDto.getLanguage().equals("ko") && !sparrowUserDto.getLanguage().equals("en")) {
				return "Wrong language(" + sparrowUserDto.getLanguage() + ").";
			}

			if (StringUtils.isEmpty(sparrowUserDto.getLanguage())) {
				return "Language is empty.";
			}

			if (StringUtils.isEmpty(sparrowUserDto.getPassword())) {
				return "Password is empty.";
			}
		} catch (NullPointerException e) {
			return "NullPointerException : " + e.getMessage();
		}

		return null;
	}

	private String setTrimNull(String str) {
		if (str == null) {
			return null;
		}
		str = str.trim();
		if (str.length() == 0) {
			return null;
		} else {
			return str;
		}
	}

	/**
	 * The CSV path is args[1], resolved against args[0] when relative. An encoding is read only
	 * when exactly three arguments are given; with two, parseCsv falls back to EUC-KR.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		if (args.length < 2) {
			Color.println("\u001b[33;1m", "Usage : sparrow-insert-user." + (OSValidator.isWindows() ? "bat" : "sh") + " [CSV File] [Encoding]");
			Color.println("\u001b[33;1m", " (Default Encoding UTF-8)");
			return;
		}

		File fileCsv = null;
		if (new File(args[1]).isAbsolute()) {
			fileCsv = new File(args[1]);
		} else {
			fileCsv = new File(args[0], args[1]);
		}
		if (!fileCsv.isFile()) {
			Color.println("\u001b[31;1m", fileCsv + " is not file.");
			return;
		}

		String encoding = null;
		if (args.length == 3) {
			encoding = args[2];
			try {
				// Decoding an empty array with the given name throws UnsupportedEncodingException
				// for an unknown charset before any file is read.
				new String("".getBytes(), encoding);
			} catch (UnsupportedEncodingException e) {
				Color.println("\u001b[31;1m", "Unsupported Encoding : " + encoding);
				return;
			}
		}

		int result = new InsertUser().run(fileCsv, encoding);
		// run returns -1 for an empty list, so a success always reports at least one user.
		if (result >= 0) {
			Color.println("\u001b[32;1m", "Success. " + result);
		} else {
			Color.println("\u001b[31;1m", "Failed..");
		}
	}
}
