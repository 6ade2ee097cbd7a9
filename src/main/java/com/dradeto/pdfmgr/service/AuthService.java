/*
 * Declares a single check that takes a UserDTO and returns a String.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.UserDTO;

public interface AuthService {
    String validateUser(UserDTO userDTO);
}
