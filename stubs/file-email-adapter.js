// Stand-in for a mail service: a parse-server e-mail adapter that appends each mail
// (recipient, subject, text and reset link) as one JSON line to a file instead of sending it.
'use strict';
const fs = require('fs');
const path = require('path');

module.exports = function FileEmailAdapter(options) {
  const file = options.file;
  fs.mkdirSync(path.dirname(file), { recursive: true });
  const write = (msg) => {
    fs.appendFileSync(file, JSON.stringify(msg) + '\n');
    return Promise.resolve();
  };
  const userMail = (subject) => ({ link, appName, user }) =>
    write({ to: user.get('email'), subject: subject + appName, text: subject + appName + ':\n' + link, link });
  return {
    sendMail: ({ to, subject, text }) => write({ to, subject, text }),
    sendPasswordResetEmail: userMail('Password reset for '),
    sendVerificationEmail: userMail('Verify your e-mail for '),
  };
};
